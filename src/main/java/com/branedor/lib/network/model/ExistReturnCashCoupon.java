/*
 * Serializable return coupon details: ad slogan, activity id, coupon amount and a return count.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * 包含的，赠送券及实体券的
 */
public class ExistReturnCashCoupon implements Serializable {


    /**
     * activityId : 7
     * couponAmount : 1000
     * adSlogan
     */

    public String adSlogan;
    public long activityId;
    public long couponAmount;
    public int returnNum;



}
