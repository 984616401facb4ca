/*
 * Shop service phone, service hours and coupon slogan text.
 */
package com.branedor.lib.network.model;

public class CommonConfig {

    /**
     * 商城客户电话
     */
    public String workingPhone;

    /**
     * 客服工作时间
     */
    public String workingTime;

    public String couponSlogan;

}
