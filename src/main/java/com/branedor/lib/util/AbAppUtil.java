package com.branedor.lib.util;

import android.content.Context;

/**
 * Screen helpers.
 */
public class AbAppUtil {

	/** Height in px of the system status bar, 0 when the system does not say. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
