/*
 * Wraps one SubAddress, whose toString joins the address parts.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

/**
 * Describe：收货人 地址 所属商铺
 */
public class ShopDetail implements Serializable{
    public SubAddress shopAddress;
}
