package com.branedor.lib.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Turns design sizes into pixels. Design sizes are dp, so the screen density is the only base:
 * sizes in layouts are already turned into pixels when they are inflated.
 */
public class AbViewUtil {

	public static int scale(Context context, int value) {
		return scale(context, (float) value);
	}

	public static int scale(Context context, float value) {
		return (int) (dip2px(context, value) + 0.5f);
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
