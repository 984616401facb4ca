// Stand-in for the Alipay payment gateway, which is not served here: it answers unpaid (user cancelled).
package com.branedor.app.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Starts an Alipay payment; the outcome reaches the handler as what == 1 with the result text
 * ("resultStatus={..};memo={..};result={..}") as obj. This stand-in never pays.
 */
public class PayUtil {

	public static final int SDK_PAY_FLAG = 1;

	/** Alipay's code for a payment the user cancelled. */
	private static final String STATUS_CANCELLED = "6001";

	private final Activity activity;

	public PayUtil(Activity activity) {
		this.activity = activity;
	}

	public void pay(String signType, String orderString, Handler handler) {
		String result = "resultStatus={" + STATUS_CANCELLED + "};memo={用户中途取消};result={}";
		handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
	}
}
