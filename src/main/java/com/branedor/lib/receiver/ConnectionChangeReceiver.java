/*
 * Broadcast receiver that, on each broadcast, works out whether Wi-Fi or mobile data is available
 * and connected and passes the combined result to a change handler. It casts the application
 * context to ZxrApp and keeps it in a field for the handler. It returns early when no context is
 * available.
 */
package com.branedor.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branedor.app.ZxrApp;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();
    private ZxrApp app;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on every broadcast so an app reference from an earlier broadcast is not reused.
        app = null;
        if (context != null && context.getApplicationContext() != null) {
            app = (ZxrApp) context.getApplicationContext();
        }
        if (app == null) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiNet = isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_WIFI);
        // Mobile is queried only when Wi-Fi is not connected, so the result is true if either
        // transport is up.
        boolean isConnected = isWifiNet ? true : isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_MOBILE);
        onNetworkConnectionChange(isConnected);
    }

    private boolean isNetworkConnected(ConnectivityManager connectivityManager, int type) {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(type);
        // Availability and connection are both required. A null info, as for a type the device
        // lacks, counts as disconnected.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }


    private void onNetworkConnectionChange(boolean isConnected) {
        app.getTopActivity();
    }
}
