/*
 * Price-calculation request: an item list and a cart flag that defaults to true.
 */
package com.zenrilor.supermarket.model;

import java.util.List;

/**
 * describe:  计算商品价格需要的bean
 */

public class CalculateMoneyBean {
    public boolean isShoppingCart=true;
    public List<BatchRecommendBean> itemList;//商品id,数量
}
