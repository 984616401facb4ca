/*
 * Serializable record that links a goods id to a promotion, with its sale price and quantity;
 * sample values sit in the Javadoc.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class ActivityItem implements Serializable {

    /**
     * goodsId : 410
     * id : 180
     * salePrice : 240000
     * goodsNum : 0
     * promotionName : 折扣优惠
     * promotionId : 9
     */

    public long goodsId;
    public long id;
    public long salePrice;
    public long goodsNum;
    public String promotionName;
    public long promotionId;

}
