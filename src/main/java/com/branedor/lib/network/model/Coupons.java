/*
 * Serializable coupon list whose entries are the nested Coupon class. The nested Type class holds
 * integer codes for coupon kinds, numbered 1 through 6.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * 包含优惠券列表及相关数据
 */
public class Coupons implements Serializable {

    public List<Coupon> couponList;




    /**
     * 单中优惠类型对应
     */
    public static class Type {
        /**
         * 月优惠券
         */
        public final static int MONTH = 1;
        /**
         * 热销
         */
        public final static int HOT = 2;
        /**
         * 月满减优惠券
         */
        public static final int MONTH_RETURN = 3;
        /**
         * 充值
         */
        public final static int RECHARGE = 4;
        /**
         * 延时配送
         */
        public final static int DELAY_DISTRIBUTION = 5;
        /**
         * OTHER takes 6, the value after the five named kinds above.
         */
        public final static int OTHER = 6;

    }

    /**
     * 优惠券对象
     */
    public static class Coupon implements Serializable {

        public String name;
        public String info;
        public int couponNum;
        public long id;
        public long shopId;
        public int couponType;
        public int amount;
        public long couponSchemeId;

        public String effectStartTime;

        public String effectEndTime;

        /**
         * No code here sets these; isChoice and isGroup start false and position starts at 0.
         */
        public boolean isChoice;

        //券额名相同，券是一样
        public boolean isGroup;

        public int position;


    }

}
