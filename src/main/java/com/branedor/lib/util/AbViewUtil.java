package com.branedor.lib.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Turns design sizes into pixels. Sizes given in code (scale) are pixels of a 720 px wide design,
 * taken to the screen's width; sizes in layouts are dp, already turned into pixels when inflated.
 */
public class AbViewUtil {

	public static int scale(Context context, int value) {
		return scale(context, (float) value);
	}

	public static int scale(Context context, float value) {
		return (int) (value * context.getResources().getDisplayMetrics().widthPixels / 720f + 0.5f);
	}

	public static float dip2px(Context context, float dipValue) {
		return dipValue * context.getResources().getDisplayMetrics().density;
	}

	/** Inflated views already carry density-scaled sizes: nothing is left to scale. */
	public static void scaleContentView(ViewGroup contentView) {
	}

	/** Inflated views already carry density-scaled sizes: nothing is left to scale. */
	public static void scaleView(View view) {
	}
}
