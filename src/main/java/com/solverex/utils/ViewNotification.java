/*
 * Shows a message in the TextView banner R.id.txt_notification, with a green background when
 * status is true and a red one when it is false.
 */
package com.solverex.utils;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.solverex.R;

public class ViewNotification {

    private TextView notification;

    public ViewNotification(View view) {
        notification = view.findViewById(R.id.txt_notification);
    }

    /**
     * Only a GONE banner is made visible, so an INVISIBLE one stays hidden; the text and color are
     * set on every call.
     */
    public void showAdsNotification(String msg, boolean status) {
        if (notification.getVisibility() == View.GONE) {
            notification.setVisibility(View.VISIBLE);
        }

        if (status) {
            notification.setBackgroundColor(ContextCompat.getColor(notification.getContext(), R.color.colorAdsGreen));
        } else {
            notification.setBackgroundColor(ContextCompat.getColor(notification.getContext(), R.color.colorAdsRed));
        }
        notification.setText(msg);
    }

    public void hide() {
        notification.setVisibility(View.GONE);
    }
}
