/*
 * Builds asset paths under fonts/ for the bundled typefaces and loads one of them as a Typeface
 * from the app's assets. Each getTypeface call creates a new Typeface, and nothing is cached.
 */
package com.elvinex.android.app.support_methods;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
    public static final String ROOT = "fonts/";
    public static final String FONTAWESOME = ROOT + "fontawesome-webfont.ttf";
    public static final String POPPINGS_MEDIUM = ROOT + "Poppins-Medium.ttf";
    public static final String POPPINGS_REGULAR = ROOT + "Poppins-Regular.ttf";
    public static final String POPPINGS_SEMIBOLD = ROOT + "Poppins-SemiBold.ttf";

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
