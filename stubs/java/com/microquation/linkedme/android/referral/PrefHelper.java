// Stand-in for the LinkedME SDK's PrefHelper: the SDK's settings in SharedPreferences (no server fills the device lists here, so they read empty).
package com.microquation.linkedme.android.referral;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps the settings in a private SharedPreferences file; each getter gives an empty string for a
 * key never written.
 */
public class PrefHelper {
    private static PrefHelper instance;
    private final SharedPreferences prefs;

    private PrefHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("linkedme_referral_shared_pref", Context.MODE_PRIVATE);
    }

    public static synchronized PrefHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefHelper(context);
        }
        return instance;
    }

    public static void DebugInner(String message) {
        Log.i("LinkedME", String.valueOf(message));
    }

    public String getDeviceBrand() {
        return prefs.getString("lkme_device_brand", "");
    }

    public String getDeviceModel() {
        return prefs.getString("lkme_device_model", "");
    }

    public String getStartType() {
        return prefs.getString("lkme_start_type", "");
    }

    public void setHttpServerUriScheme(String uri) {
        prefs.edit().putString("lkme_http_server_uri_scheme", uri).apply();
    }
}
