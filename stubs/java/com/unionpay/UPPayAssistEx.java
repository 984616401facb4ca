// Stand-in for the UnionPay SDK's UPPayAssistEx (the SDK is not served here): it opens the stand-in pay screen, which ends every payment unpaid ("cancel").
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

	/** Opens the pay screen for the trade number; its result reaches the caller's onActivityResult under request code 10. */
	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		((Activity) context).startActivityForResult(new Intent(context, PayActivity.class).putExtra("tn", orderInfo), 10);
		return 0;
	}
}
