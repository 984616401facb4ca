/*
 * Serializable cart request for a user with its order parameters; canUseCashCoupon starts true and
 * isYs starts false.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CartParm implements Serializable {

    public long userId;
    public boolean isSelected;
    public boolean canUseCashCoupon=true;
    public boolean isYs = false;

    public ArrayList<OrderForParm> orders;
    public String sendDaysStr;

}
