/*
 * Serializable description of one activity with its identifiers, discount and refund amounts, and
 * a rejection rate.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class ActivityInDetail implements Serializable {

    public long activityId;
    public String activityName;
    public String toolCode;
    public long activityType;
    public long discountMoney;
    public long moneyRefund;
    public float rejectionRate;

}
