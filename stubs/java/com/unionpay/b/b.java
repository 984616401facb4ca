// Stand-in for the UnionPay SDK's internal SE-pay query (com.unionpay.b.b), driven by the project's c and d: no TSM service here, so every query ends unpaid with an error result.
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.utils.j;

public class b {
    final Handler i = new Handler(Looper.getMainLooper(), new c(this));
    String d;
    String e;

    void b() {
        i.obtainMessage(1, 0, 0, "no TSM service").sendToTarget();
    }

    static void access$6000(b x, int code, String error) {
        j.b("uppay", "query failed " + code + ": " + error);
    }

    static void access$8700(b x, Bundle result) {
        j.b("uppay", "query result " + result);
    }

    static void access$8800(b x, String d, String e, String code, String reason) {
        j.b("uppay", "query ended " + code + ": " + reason);
    }

    static void access$8900(b x) {
        x.i.removeCallbacksAndMessages(null);
    }
}
