/*
 * Loads font files from the app's assets under a fonts/ folder. It applies them either to a single
 * view, or by reflection to a static Typeface field, so later reads of that field return the new
 * font.
 */
package com.solverex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

public class FontManager {

    public static final String  BARIOL_BOLD    = "Bariol-Bold.otf",
            BARIOL_REGULAR = "Bariol-Regular.ttf";

	/**
	 * Uses the regular font constant and otherwise follows the same path as the three-argument
	 * overload.
	 */
	public static void Typeface (View view, Context context){

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/"+BARIOL_REGULAR);
        setTypeFace(view, typeface);
	}

    public static void Typeface (View view, Context context, String font){

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/"+font);
        setTypeFace(view, typeface);
    }
	
	/**
	 * Views that are not a TextView or one of its subclasses are left unchanged without any error.
	 */
	private static void setTypeFace (View v, Typeface typeface){
		if (v instanceof TextView) {
			((TextView)v).setTypeface(typeface);
		}
	}

    /**
     * staticTypefaceFieldName must name a static field declared on Typeface, such as DEFAULT;
     * set(null, ...) works only because that field is static. Any failure, including an unknown
     * name or a missing asset, is only printed and leaves the field as it was.
     */
    public static void ReplaceFont(Context context,String staticTypefaceFieldName, String font) {
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            Typeface newfonts = Typeface.createFromAsset(context.getAssets(), "fonts/"+font);
            staticField.set(null, newfonts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
