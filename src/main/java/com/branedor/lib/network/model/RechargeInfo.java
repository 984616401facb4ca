package com.branedor.lib.network.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Recharge order with payment-channel fields. Amounts are in fen.
 */
public class RechargeInfo implements Serializable {

	public long id;
	public long shopPayTypeId;
	public long shopOrderId;
	public String callBackUrl;
	/** 金额，单位：分 */
	public long amount;
	public String orderCode;
	/** 支付宝 信息 */
	public String orderString;
	/** 非支付宝信息 */
    public String wxpayInfo;

	/** 充值赠送的金额，单位：分 */
	public long discountAmount;
	public long payUserId;

    /** 银联的签名 */
	public String signType;
	public String thirdTradeNumber;
	public String orderQueryId;
	public String status;
	public String txnTime;

	/**
	 * Two records match by orderQueryId when both have a non-empty one. Otherwise they match by
	 * shopOrderId. Example: "Q1" against an empty id falls back to shopOrderId.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		// Classes must match exactly, so a subclass instance is never equal to this one.
		if (getClass() != o.getClass()) return false;
		// 如果订单orderQueryId 不为空，就拿此条件判断
		if (!TextUtils.isEmpty(orderQueryId) &&
				!TextUtils.isEmpty(((RechargeInfo) o).orderQueryId)) {
			return ((RechargeInfo) o).orderQueryId.equals(orderQueryId);
		} else {
			// 否则 拿 shopOrderId 判断
			return ((RechargeInfo) o).shopOrderId == (shopOrderId);
		}
	}

	@Override
	public int hashCode() {
		// equals may match on either orderQueryId or shopOrderId, so all records share one hash value.
		return 0;
	}
}
