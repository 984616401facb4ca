/*
 * Serializable cart summary that holds the user, coupon, balance and discount totals, sales and
 * recharge totals, and the per-shop order list. Its money fields are longs, and it has no logic.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketCartInfo implements Serializable{
    /**用户id*/
    public long userId;
    /**可用优惠劵金额*/
    public long canUseCashCoupon;

    /**余额*/
    public long fljMoney;

    public long gradeMoney;

    public long mjMoney;

    public String sendDaysStr;

    public long totalItemDiscountMoney ;

    public long totalOrderDiscountMoney ;
    /**总原价*/
    public long totalOriginalMoney ;
    public long totalSalesMoney ;
    /** 总充值金额 */
    public long totalRechargeAmountMoney ;
    /** 可用优惠券 */
    public long useCouponMoney;

    public ArrayList<ShoppingCartShopOrder> shoppingCartShopOrderList;
}
