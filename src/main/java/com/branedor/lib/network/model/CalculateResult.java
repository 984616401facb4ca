/*
 * Serializable outcome of a cart price calculation: shop orders, discount lines, item count and
 * money totals, lists of used, received and optional coupons, and the cash coupon amount and list.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CalculateResult implements Serializable {
    public ArrayList<ShoppingCartShopOrder> confirmShopOrderList;
    public ArrayList<Money> discountMoneyList;
    public long itemCount;

    public long totalOriginalMoney;
    public long totalItemDiscountMoney;
    public long totalOrderDiscountMoney;

    public long totalSalesMoney;

    //总金额
    public long totalPaidMoney;

    public ArrayList<UsedCoupon> usedCoupons;

    public ArrayList<UsedCoupon> receiveCoupons;

    public ArrayList<UsedCoupon> optionalCoupons;

    public long useCashCouponAmount;

    public ArrayList<CashCoupon2> listCashCoupon;


}
