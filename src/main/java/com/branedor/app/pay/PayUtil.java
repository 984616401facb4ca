package com.branedor.app.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * Starts an Alipay payment: the order string goes to the Alipay SDK's PayTask on a worker thread,
 * and the SDK's result text ("resultStatus={..};memo={..};result={..}") reaches the handler as
 * what == SDK_PAY_FLAG.
 */
public class PayUtil {

	public static final int SDK_PAY_FLAG = 1;

	private final Activity activity;

	public PayUtil(Activity activity) {
		this.activity = activity;
	}

	public void pay(String signType, final String orderString, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderString, true);
				handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
			}
		}).start();
	}
}
