// Stand-in for the UnionPay TSM add-on: no TSM service here; only the connection listener type the SDK's internals implement.
package com.unionpay.tsmservice;

public class UPTsmAddon {
    public interface UPTsmConnectionListener {
        void onTsmConnected();

        void onTsmDisconnected();
    }
}
