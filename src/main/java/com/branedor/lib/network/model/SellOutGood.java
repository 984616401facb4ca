/*
 * Item entry with item, transfer, shop and supplier ids and two long prices.
 */
package com.branedor.lib.network.model;

public class SellOutGood {
    public long itemId;
    public long transferItemId;
    public long shopId;
    public long supplierId;
    public long originalPrice;
    public long salesPrice;

}
