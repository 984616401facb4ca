/*
 * Serializable bundle-goods record: id, image, name, unit, size, sub-goods count, remaining stock
 * and the bundle price, as the field notes describe.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;

/**
 * describe:       组合商品
 */

public class ComboGoods implements Serializable {

    public long id; //组合商品id
    public String imgUrl;
    public String goodsName;//组合商品名称
    public String goodsUnit; //单位
    public String size;
    public int subGoodsNum; //子商品数量，完整产品的子商品数量被标记
    public int totalAmount;//剩余数量（小于或者等于0时购物车中标记为抢光），完整套餐商品数量为999
    public long changePrice; //套餐商品价格（当抢光的时候购物车以当前价格显示）

}
