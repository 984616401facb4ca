/*
 * Cash coupons split into usable and unusable lists, plus the maximum cash amount.
 */
package com.branedor.lib.network.model;

import java.util.List;

public class CashCoupon {

    public List<Coupons.Coupon> canUseCashCoupon;
    public List<Coupons.Coupon> unUseCashCoupon;

    //最大代金券金额
    public long maxCashMoney;

}
