/*
 * Serializable gift entry that ties an item to an activity, a tool code and a level.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class GiftSub implements Serializable{
    public long itemId;
    public long activityId;
    public String toolCode;
    public long level;
    /**赠品数量*/
    public long num;
}
