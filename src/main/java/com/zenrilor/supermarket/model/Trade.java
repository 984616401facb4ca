/*
 * Serializable list entry: id, list id, name, and a content-visible flag that defaults to false.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;

/**
 * describe:  商超小二的商品列表的实体bean
 */

public class Trade implements Serializable {
    public String id;
    public String listId;
    public String name;
    public boolean isContentVisible = false;

}
