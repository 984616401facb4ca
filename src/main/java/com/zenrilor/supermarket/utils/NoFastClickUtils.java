/*
 * Flags a tap as fast when it comes within 600 ms of the previous call to isFastClick, anywhere in
 * the app.
 */
package com.zenrilor.supermarket.utils;

public class NoFastClickUtils {
	private static long lastClickTime = 0;
	private static int spaceTime = 600;

	public static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		boolean isFast = timeD <= spaceTime;
		// Updated even on fast calls, so taps kept 500 ms apart all count as fast.
		lastClickTime = currentTime;
		return isFast;
	}
}
