package com.branedor.app.pay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * Starts a UnionPay payment for a trade number through the UnionPay SDK; the outcome comes back to
 * the activity's onActivityResult with request code 10 and the extra "pay_result" ("success",
 * "fail" or "cancel").
 */
public class UnPayUtil {

	/** UnionPay's production mode. */
	private static final String MODE = "00";

	public void startPay(Activity activity, String tn) {
		UPPayAssistEx.startPay(activity, null, null, tn, MODE);
	}
}
