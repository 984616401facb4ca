/*
 * Repeat-order reply: an order code, an order id and a double proportion.
 */
package com.zenrilor.supermarket.model;

/**
 * describe:   重复下单
 */

public class RepeatOrder {
    public String orderCode;
    public long orderId;
    public double proportion;
}
