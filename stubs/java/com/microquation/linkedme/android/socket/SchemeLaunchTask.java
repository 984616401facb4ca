// Stand-in for the LinkedME SDK's SchemeLaunchTask: starts the activity a scheme request resolved to.
package com.microquation.linkedme.android.socket;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.microquation.linkedme.android.referral.PrefHelper;

/**
 * Starts the intent in a new task; a missing target activity is only logged.
 */
class SchemeLaunchTask implements Runnable {
    private final SchemeSocketHandler handler;
    private final String startType;
    private final Intent intent;

    SchemeLaunchTask(SchemeSocketHandler handler, String startType, Intent intent) {
        this.handler = handler;
        this.startType = startType;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            handler.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PrefHelper.DebugInner(e.getMessage());
        }
    }
}
