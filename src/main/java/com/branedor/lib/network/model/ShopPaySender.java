package com.branedor.lib.network.model;

/**
 * Describe：b2c 线下支付
 */
public class ShopPaySender {
    public Long shopOrderId;
    public Long shopPayTypeId;
    public String thirdTradeNumber;
    public String callBackUrl;
    /**
     * amount and discountAmount are in fen, so 12.50 yuan is 1250.
     */
    public Long amount; // 单位 分
    public Long payUserId;
    public Long id; // 用户id
    public Long discountAmount; // 单位 分
    public String status;


}
