/*
 * Serializable container that groups a coupon block, two order-status counts, an app banner and a
 * top-left picture block.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;

public class ExtenalBanner implements Serializable {
    public boolean isShowRecommend=true;
    public LeftPicInfo coupon;//积米兑换
    //订单状态：
    public int waitting_payment;
    public int waitting_evaluated;
    public Banner app;
    public LeftPicInfo app_top_left;
}
