package com.branedor.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * App-level helpers: device id, version code and apk install.
 */
public class AppUtil {

	/** The id some devices share for ANDROID_ID, so it identifies nothing. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	/** A UUID derived from ANDROID_ID, or a random one when the device has none usable. */
	public static UUID getUUID(Context context) throws UnsupportedEncodingException {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId) || SHARED_ANDROID_ID.equals(androidId)) {
			return UUID.randomUUID();
		}
		return UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Hands the downloaded apk to the system installer. */
	public static void installApk(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
