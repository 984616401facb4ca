/*
 * Serializable gift or goods record that carries supplier, category levels, prices, stock and
 * activity data. The objIds and excludeObjIds lists hold boxed Long values. It has no behaviour,
 * and isSelected and isShowGift start out false.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Gift implements Serializable{
    public long id;
    public String goodsNet;
    public String goodsVarieties;
    public String goodsName;
    public String goodsUnit;
    public long supplierId;
    public long typeLevel1;
    public long typeLevel2;
    public long typeLevel3;
    public long level;
    public String ad;
    public String toolCode;
    public String specNumber;
    public long salesPrice;
    public long originalPrice;
    public long sellNumber;
    public long goodsStock;
    /**
     * Reading an element of this list into a long unboxes it, which throws NullPointerException if
     * the element is null.
     */
    public ArrayList<Long> objIds;
    public ArrayList<Long> excludeObjIds;
    public long giftType;
    public long freshGoodsStatus;
    public long filterType;
    public long sendNum;
    public long activityId;
    public long diffUnit;
    public long diffValue;
    public String activityName;
    public boolean isSelected;
    public boolean isShowGift;
    public long status;
}
