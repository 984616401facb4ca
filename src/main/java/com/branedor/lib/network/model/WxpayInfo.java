/*
 * Public fields whose snake_case names match the JSON keys, so a parser fills them directly.
 */
package com.branedor.lib.network.model;

/**
 * 微信支付下单参数，由 RechargeInfo.wxpayInfo 解析而来
 */
public class WxpayInfo {
    public String appid;
    public String mch_id;
    public String prepay_id;
    public String nonce_str;
    public String timestamp;
    public String sign;
}
