/*
 * Parameters for a duplicate check: shop, supplier and item ids, plus two prices.
 */
package com.zenrilor.supermarket.model;

/**
 * describe:  检查重复的传入参数
 */

public class CheckRepeat {
    public long shopId;
    public long supplierId;
    public long transferItemId;
    public long itemId;
    public long salesPrice;
    public long originalPrice;
}
