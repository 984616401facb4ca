/*
 * Static helpers over two private SharedPreferences files: ordinary reads and writes use one, the
 * "Special" int pair uses the other. Missing keys read as "" for strings and 0 for ints and longs;
 * each write goes through apply, so the new value is seen at once from memory while the disk write
 * may still be pending.
 */
package com.branedor.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App key/value store. The "Special" values live in a store of their own that a sign-out does not
 * touch.
 */
public class SharePreferenceUtil {

	private static final String PREF_NAME = "zxr_config";

	private static final String PREF_SPECIAL_NAME = "zxr_config_special";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(String key, Context context) {
		return prefs(context).getString(key, "");
	}

	public static int getIntValue(String key, Context context) {
		return prefs(context).getInt(key, 0);
	}

	public static long getLongValue(String key, Context context) {
		return prefs(context).getLong(key, 0L);
	}

	public static void save(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void saveInt(String key, int value, Context context) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void saveLong(String key, long value, Context context) {
		prefs(context).edit().putLong(key, value).apply();
	}

	/** -1 when never stored (SdxUtil.toHome treats it like an authorised state). */
	public static int getIntValueSpecial(String key, Context context) {
		// Default -1 rather than 0 lets callers tell a stored 0 from no value at all.
		return context.getSharedPreferences(PREF_SPECIAL_NAME, Context.MODE_PRIVATE).getInt(key, -1);
	}

	public static void saveIntSpecial(String key, int value, Context context) {
		context.getSharedPreferences(PREF_SPECIAL_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}
}
