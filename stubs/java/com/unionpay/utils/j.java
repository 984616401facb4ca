// Stand-in for the UnionPay SDK's internal log helper com.unionpay.utils.j.
package com.unionpay.utils;

import android.util.Log;

public final class j {
    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
