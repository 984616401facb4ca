/*
 * Serializable wrapper holding one FrontGoodsType.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class RecommendGoods implements Serializable{
    public FrontGoodsType frontGoodsTypeT;
}
