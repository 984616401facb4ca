/*
 * Serializable image entry that Goods.goodsImgList holds, with a URL and a sort number.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class GoodImage  implements Serializable{
    /**商品图片*/
    public String imgUrl;
    /**商品图片排序序号*/
    public int sort;
}
