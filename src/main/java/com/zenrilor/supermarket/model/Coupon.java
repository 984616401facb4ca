package com.zenrilor.supermarket.model;

/**
 * describe:   返回值的红包字段，订单或者详情的参数
 */

public class Coupon {
    /**
     * cashCouponRemind : 使用后可获得1个斗金
     * couponRemind : 使用后可获得1个积米
     */

    public String cashCouponRemind;//使用后可获得null个斗金
    /**
     * Both values are kept as ready-made text, not as numbers.
     */
    public String couponRemind;


}
