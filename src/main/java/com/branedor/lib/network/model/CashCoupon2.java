/*
 * Serializable bean for a cash coupon applied to an order: a long id, an int amount and a name.
 * Being Serializable lets it be written with Java object streams along with the objects that hold
 * it.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 订单使用的现金券
 */
public class CashCoupon2 implements Serializable {
    private long cashCouponId;
    private int cashCouponAmount;
    private String cashCouponName;

    public long getCashCouponId() {
        return cashCouponId;
    }

    public void setCashCouponId(long cashCouponId) {
        this.cashCouponId = cashCouponId;
    }

    public int getCashCouponAmount() {
        return cashCouponAmount;
    }

    public void setCashCouponAmount(int cashCouponAmount) {
        this.cashCouponAmount = cashCouponAmount;
    }

    public void setCashCouponName(String cashCouponName) {
        this.cashCouponName = cashCouponName;
    }
}
