/*
 * Controls an empty-state panel found by id R.id.helper inside a given layout. The panel can show
 * an icon with a message or be hidden, and taps on it go to a registered callback. The panel is
 * hidden as soon as the helper is constructed.
 */
package com.solverex.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.R;

public class ViewHelper  {

    public interface TouchHelperCallback {
        void onTouchHelper(View view);
    }

    /**
     * Null until onHelperTouch is called, so taps before then are ignored.
     */
    private TouchHelperCallback mCallback;

    private View helper;

    /**
     * setOnClickListener gets a non-null listener because field initializers, onClick included,
     * run before the constructor body.
     */
    public ViewHelper(View view) {
        helper = view.findViewById(R.id.helper);
        helper.setVisibility(View.GONE);
        helper.setOnClickListener(onClick);
    }

    /**
     * Convenience overloads that only choose the icon: the empty, sad or wifi drawable.
     */
    public void show(String text) {
        show(R.drawable.ic_empty, text);
    }

    public void showError(String text) {
        show(R.drawable.ic_sad, text);
    }

    public void showNetworkError(String text) {
        show(R.drawable.ic_wifi, text);
    }

    /**
     * Any drawable resource id works for icon; the text and icon are replaced on every call, even
     * when the panel is already showing.
     */
    public void show(int icon, String text) {
        if (helper.getVisibility() == View.VISIBLE) {
            hide();
        }

        helper.setVisibility(View.VISIBLE);
        TextView txtHelper = helper.findViewById(R.id.txt_helper);
        txtHelper.setText(text);

        ImageView icHelper = helper.findViewById(R.id.ic_helper);
        icHelper.setImageResource(icon);
    }

    public void hide() {
        helper.setVisibility(View.GONE);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCallback != null) {
                mCallback.onTouchHelper(view);
            }
        }
    };

    public void onHelperTouch(TouchHelperCallback callback) {
        mCallback = callback;
    }
}
