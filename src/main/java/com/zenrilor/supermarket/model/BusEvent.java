/*
 * Event payload carrying a goods id and a cart count, optionally with a cart id or with a list row
 * view and its position. Each constructor sets only its own fields, so the others keep their
 * defaults of 0 or null.
 */
package com.zenrilor.supermarket.model;

import android.view.View;

/**
 * describe:  订单商品加入购物车的buseven对象
 */

public class BusEvent {
    public long goodId;
    public long cartCount;

    public BusEvent(long goodId, long cartCount) {
        this.goodId = goodId;
        this.cartCount = cartCount;
    }

    public BusEvent(long cartId, long goodId, long cartCount) {
        this.cartId = cartId;
        this.goodId = goodId;
        this.cartCount = cartCount;
    }

    public long cartId;

    public BusEvent(long goodId, long cartCount, View convertView, int position) {
        this.goodId = goodId;
        this.cartCount = cartCount;
        this.convertView = convertView;
        this.position = position;
    }

    public View convertView;
    public int position;
}
