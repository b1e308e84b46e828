/*
 * Checks that the BariolBold and BariolRegular views and FontManager.Typeface each load their font
 * from the app's assets, comparing the asset path of the typeface each view ends up with.
 */
package com.solverex.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.solverex.fonts.BariolBold;
import com.solverex.fonts.BariolRegular;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    private static String asset(TextView view) {
        // Robolectric's legacy typeface shadow records an asset typeface's path as its family
        // name, which is what the assertions compare.
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void fontViewsAndFontManagerLoadTheBariolAssets() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("fonts/Bariol-Bold.otf", asset(new BariolBold(context)));
        assertEquals("fonts/Bariol-Regular.ttf", asset(new BariolRegular(context)));

        TextView text = new TextView(context);
        FontManager.Typeface(text, context);
        assertEquals("fonts/Bariol-Regular.ttf", asset(text));
    }
}
