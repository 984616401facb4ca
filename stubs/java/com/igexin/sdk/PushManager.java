// Stand-in for the Getui SDK's PushManager: no push server here; each call is only logged (tag PushManager).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.util.Log;

/**
 * Each boolean method returns true, and no argument is used except in the log text.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userService) {
        Log.i(TAG, "initialize " + userService);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        Log.i(TAG, "registerPushIntentService " + service);
    }

    public boolean bindAlias(Context context, String alias) {
        Log.i(TAG, "bindAlias " + alias);
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        Log.i(TAG, "unBindAlias " + alias);
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.i(TAG, "sendFeedbackMessage " + taskId + "/" + messageId + " " + actionId);
        return true;
    }
}
