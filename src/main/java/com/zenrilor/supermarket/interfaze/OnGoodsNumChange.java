package com.zenrilor.supermarket.interfaze;

/**
 * describe:                购物车数量变动监听接口，更新购物车数量
 */

public interface OnGoodsNumChange {
    //更新购物车的商品数量 goodsNum 所有商品的数量
    void onGoodsNumChange(int goodsNum);
}
