// Stand-in for the Alipay SDK's PayTask (the SDK is not served here): every payment ends unpaid, as one the user cancelled (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Runs the payment of the signed order string and returns the result text; this stand-in pays nothing. */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
