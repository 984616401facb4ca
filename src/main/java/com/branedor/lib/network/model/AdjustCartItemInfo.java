/*
 * Serializable result of checking the cart: goods to list and to delist, reminder items, hint
 * texts, and an isCanCheckOut flag that starts true.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品调整下单
 */
public class AdjustCartItemInfo implements Serializable{

    /* 调整上架的商品列表 */
    public ArrayList<Good> adjustGoods;

    /* 调整下架的商品列表 */
    public ArrayList<Good> adjustCompleteGoods;

    /* 提示商品调整 */
    public ArrayList<Item> remindList;

    /* 提示调整语 */
    public ArrayList<String> hints;

    public boolean isCanCheckOut = true;



}
