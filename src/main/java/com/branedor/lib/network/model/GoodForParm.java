/*
 * Serializable per-item payload placed in OrderForParm.orderItems. It carries the item and cart
 * ids, activity data, amount, selection and gift flags, and any gift entries.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodForParm  implements Serializable{
    public long itemId;
    public long shoppingItemId;
    public long activityId;
    public String toolCode;
    public long level;


    public boolean isSelected;


    public long amount;


    public long userId;
    public long supplierId;
    public boolean isGift;


    public ArrayList<GiftSub> giftDetailInfos;
}
