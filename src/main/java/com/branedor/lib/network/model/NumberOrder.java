package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Serializable set of order counts. Each count starts at 0 until it is filled in.
 */
public class NumberOrder implements Serializable {
    public int waittingSend = 0;//待发货
    public int waittingSign = 0;//待签收
    public int waittingEvaluated = 0;//待评价
    public int waittingPay = 0;//待付款
}
