/*
 * Forwards tsm service connection events to its owner b. A connect calls the owner's b(), and a
 * disconnect passes the owner's d and e with ERROR_NONE and a disconnect text.
 */
package com.unionpay.b;

import android.util.Log;

import com.unionpay.UPSEInfoResp;
import com.unionpay.tsmservice.UPTsmAddon;
import com.unionpay.utils.j;

final class d implements UPTsmAddon.UPTsmConnectionListener {

    final b a;

    d(b owner) {
        this.a = owner;
    }

    @Override
    public final void onTsmConnected() {
        j.b("uppay", "TsmService connected.");
        this.a.b();
    }

    @Override
    public final void onTsmDisconnected() {
        Log.e("uppay", "TsmService disconnected.");
        b.access$8800(this.a, this.a.d, this.a.e, UPSEInfoResp.ERROR_NONE, "Tsm service disconnect");
    }
}
