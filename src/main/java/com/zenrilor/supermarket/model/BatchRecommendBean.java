package com.zenrilor.supermarket.model;

/**
 * describe:      智能推荐商品下单到后台，
 */

public class BatchRecommendBean {
    public long itemId;//商品id
    public long supplierId;//供应商id
    /**
     * The quantity is a long, so it cannot hold fractions.
     */
    public long amount;//商品数量
    public String msg;//推荐语
}
