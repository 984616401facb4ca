/*
 * Builds one device id string by joining ANDROID_ID, Build.SERIAL and the telephony device id, in
 * that order. Each empty or unavailable part is replaced by the same fixed filler text, so the
 * result always has three parts in that order.
 */
package com.zenrilor.supermarket.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtil {

    /**
     * 获取手机设备ID
     */
    public static String getDeviceId(Context context) {
        // The parts are joined with no separator, so the boundaries between them cannot be
        // recovered from the result.
        StringBuilder deviceId = new StringBuilder();
        // ANDROID_ID
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            deviceId.append("000000000000000");
        } else {
            deviceId.append(androidId);
        }
        // 序列号（sn）
        String sn = Build.SERIAL;
        if (TextUtils.isEmpty(sn)) {
            deviceId.append("000000000000000");
        } else {
            deviceId.append(sn);
        }
        // IMEI（imei）
        try {
            // Reading the telephony device id needs phone-state permission. Without it a
            // SecurityException is thrown, and the catch appends the filler instead.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                deviceId.append("000000000000000");
            } else {
                deviceId.append(imei);
            }
        } catch (SecurityException e) {
            deviceId.append("000000000000000");
        }

        return deviceId.toString();
    }
}
