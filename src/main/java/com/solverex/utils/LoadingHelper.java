/*
 * Shows and hides a loading view found by id inside a given layout, and can set its message text.
 */
package com.solverex.utils;

import android.view.View;
import android.widget.TextView;

import com.solverex.R;

public class LoadingHelper {

    private View loading;

    /**
     * The given layout must contain R.id.loading; otherwise the field is null and every later call
     * fails.
     */
    public LoadingHelper(View view) {
        loading = view.findViewById(R.id.loading);
    }

    /**
     * Only a GONE view is made visible; an INVISIBLE one stays hidden.
     */
    public void show() {
        if (loading.getVisibility() == View.GONE) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    public void show(String msg) {
        if (loading.getVisibility() == View.GONE) {
            loading.setVisibility(View.VISIBLE);
        }
        TextView txtLoading = loading.findViewById(R.id.txtLoading);
        txtLoading.setText(msg);
    }

    public void hide() {
        loading.setVisibility(View.GONE);
    }
}
