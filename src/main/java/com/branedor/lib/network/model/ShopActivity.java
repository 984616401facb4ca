/*
 * Serializable goods activity entry with image, names, float prices, stock and id.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Describe： 商品活动
 */
public class ShopActivity implements Serializable {
    public String imgUrl;
    public String promotionName; //活动期数
    public String goodsName; //商品名称
    /**
     * Kept as a String, so compare these codes as text.
     */
    public String type; //0换购,1促销,2赠送
    public float goodsPrice; //人民币
    public float changePrice; //加价
    public long goodsStock;
    public long id;
}
