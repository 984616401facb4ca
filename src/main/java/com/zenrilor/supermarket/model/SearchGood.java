/*
 * Bean holding one suggested goods name, read through getGoodsName.
 */
package com.zenrilor.supermarket.model;

/**
 * A search suggestion.
 */
public class SearchGood {
    public String goodsName;

    public String getGoodsName() {
        return goodsName;
    }
}
