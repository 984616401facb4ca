package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces for FzqkTextView and ZgbTextView. The app ships no font assets, so both use the
 * platform default face.
 */
public class FontCustom {

    public static Typeface setFont(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface setZgbFont(Context context) {
        return Typeface.DEFAULT;
    }
}
