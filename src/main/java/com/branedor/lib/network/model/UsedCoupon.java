package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Describe： 提交时 使用 优惠券后 后台 返回 的优惠券 过滤 信息
 */
public class UsedCoupon implements Serializable {
    public String code;
    public String cpnsName;
    public long supplierId;
    /**
     * Each entry is one filtered coupon, and supplierId links it to a supplier.
     */
    public long discount;
}
