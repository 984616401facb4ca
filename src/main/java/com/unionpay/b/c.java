/*
 * Handler callback that reacts to messages for its owner b by their what code. Code 1 reports the
 * error string in obj, code 4 reports a timeout and calls a further owner accessor, and code 4000
 * forwards a Bundle.
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPSEInfoResp;
import com.unionpay.utils.j;

final class c implements Handler.Callback {

    final b a;

    c(b owner) {
        this.a = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Removing any queued what=4 message keeps the timeout branch from also firing
                // after this message.
                this.a.i.removeMessages(4);
                j.b("uppay", "msg error");
                b.access$6000(this.a, message.arg1, (String) message.obj);
                break;
            case 4:
                j.b("uppay", "timeout");
                b.access$6000(this.a, message.arg1, UPSEInfoResp.ERROR_TIMEOUT);
                b.access$8900(this.a);
                break;
            case 4000:
                this.a.i.removeMessages(4);
                b.access$8700(this.a, (Bundle) message.obj);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
