// Stand-in for the UnionPay payment gateway, which is not served here: it answers unpaid (cancelled).
package com.branedor.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Starts a UnionPay payment for a trade number; the outcome comes back to the activity's
 * onActivityResult with request code 10 and the extra "pay_result" ("success", "fail" or
 * "cancel"). This stand-in never pays: it reports "cancel".
 */
public class UnPayUtil {

	public static final int REQUEST_CODE = 10;

	public void startPay(final Activity activity, String tn) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent().putExtra("pay_result", "cancel");
				try {
					Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onResult.setAccessible(true);
					onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
