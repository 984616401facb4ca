// Stand-in for the UnionPay SDK's UPSEInfoResp: result codes of an SE-pay info query.
package com.unionpay;

public class UPSEInfoResp {
    public static final String ERROR_NONE = "01";
    public static final String ERROR_TIMEOUT = "03";
}
