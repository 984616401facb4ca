// Stand-in for the UnionPay SDK's internal SE-pay query (com.unionpay.b.e), driven by the project's f: no TSM service here, so every query ends unpaid with an error result.
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.utils.j;

public class e {
    final Handler i = new Handler(Looper.getMainLooper(), new f(this));

    static void access$6000(e x, int code, String error) {
        j.b("uppay", "query failed " + code + ": " + error);
    }

    static void access$8700(e x, Bundle result) {
        j.b("uppay", "query result " + result);
    }

    static void access$8900(e x) {
        x.i.removeCallbacksAndMessages(null);
    }
}
