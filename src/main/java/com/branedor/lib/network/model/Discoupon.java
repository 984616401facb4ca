/*
 * Serializable coupon record with code, name, amounts, status, validity times and a deletion value
 * as in the sample, plus order-related coupon amounts and ids.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class Discoupon implements Serializable {
    /**
     * code : ZXRM0501199609
     * name : 9月份1元抢优惠券
     * amount : 1510
     * couponAmount : 1000
     * discount : 800
     * info : 9月份1元抢优惠券
     * status : 2
     * supplierId : 0435-1
     * effectStartTime : 2016-09-10 00:00:00
     * effectEndTime : 2016-09-23 00:00:00
     * created : 2016-09-09 14:19:23
     * updated : 2016-09-10 00:00:00
     * isDel : false
     */

    public String code;
    public String name;
    public long amount;
    public long couponAmount;
    public long discount;
    public String info;
    public int status;
    public long supplierId;
    public String effectStartTime;
    public String effectEndTime;
    public String created;
    public String updated;
    public String isDel;
    /**
     * UI selection flag that starts false and is not part of the sample data.
     */
    public boolean isSelect = false;


    public long conAmount;

    public long couponSchemeId;
    public String couponName;
    public String couponCode;
    public String cpnsName;
    public long couponTotalAmountMoney;
    public long couponAmountMoney;
    public long orderId;
    public long id;

}
