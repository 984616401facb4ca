/*
 * Event pairing a pre-sell flag with a coupon amount held as a long; both are fixed at
 * construction and only read afterward.
 */
package com.zenrilor.supermarket.model.busEvent;

public class CouponEvent {
    private boolean isPreSell;
    private long couponMoney;

    public CouponEvent(boolean isPreSell, long couponMoney) {
        this.isPreSell = isPreSell;
        this.couponMoney = couponMoney;
    }

    public boolean isPreSell() {
        return isPreSell;
    }

    public long getCouponMoney() {
        return couponMoney;
    }
}
