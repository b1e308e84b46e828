/*
 * A TextView that applies the regular Bariol typeface through FontManager.Typeface. Each of its
 * three constructors calls applyFont right after super. This lets it work the same whether it is
 * built in code or inflated from XML, with or without a default style attribute.
 */
package com.solverex.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solverex.utils.FontManager;

public class BariolRegular extends TextView {

    public BariolRegular(Context context) {
        super(context);
        applyFont(context);
    }

    public BariolRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public BariolRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        FontManager.Typeface(this, context, FontManager.BARIOL_REGULAR);
    }
}
