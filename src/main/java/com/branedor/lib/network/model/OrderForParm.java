/*
 * Serializable order request that bundles a supplier, coupon code, notes, the GoodForParm lines,
 * cash coupon ids and two coupon use flags for one user.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderForParm implements Serializable {

    public long supplierId;
    public String couponCode;
    public String notes;
    public ArrayList<GoodForParm> orderItems;
    public ArrayList<Long> cashCouponIds;
    public boolean isUseCoupon;
    public boolean isUseCashCoupon;
    public long userId;
}
