/*
 * Builds a TextWatcher that rewrites its EditText to follow a mask after every edit.
 */
package com.solverex.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class Mask {

    /**
     * Puts the typed characters into the mask's '#' places, e.g. 12345678 with
     * "####-####-####-####-####" shows 1234-5678. A literal of the mask is written only when a
     * typed character follows it, so deleting past it works.
     */
    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            private boolean updating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again; the flag makes that nested call return
                // at once instead of looping.
                if (updating) return;

                // Characters that appear among the mask's literals are stripped, so text already
                // formatted, like 1234-5678, is reduced back to 12345678 before the mask is
                // reapplied.
                String literals = mask.replace("#", "");
                StringBuilder typed = new StringBuilder();
                for (char c : s.toString().toCharArray()) {
                    if (literals.indexOf(c) < 0) typed.append(c);
                }

                StringBuilder masked = new StringBuilder();
                int i = 0;
                // The loop stops when typed runs out, so trailing literals are not written; input
                // longer than the mask's count of '#' places is dropped.
                for (int m = 0; m < mask.length() && i < typed.length(); m++) {
                    masked.append(mask.charAt(m) == '#' ? typed.charAt(i++) : mask.charAt(m));
                }

                updating = true;
                editText.setText(masked);
                // setText moves the cursor, so it is put back at the end for the next keystroke.
                editText.setSelection(masked.length());
                updating = false;
            }
        };
    }
}
