package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Describe：优惠券 使用商家 信息
 */
public class Shop4Discoupon implements Serializable {
    public String shopName; // 商家 名称
    /**
     * shopId is a primitive long, so an unset id reads as 0.
     */
    public long shopId; // 商家 ID
}
