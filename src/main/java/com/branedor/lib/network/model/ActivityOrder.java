/*
 * Serializable activity attached to an order: identifiers, a gift display flag, ad text, gifts,
 * and lists of included and excluded object ids with level and difference values.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityOrder implements Serializable {

    public String toolCode;


    public long activityId;
    public String activityName;
    public boolean isShowGift;
    public String ad;

    public ArrayList<Gift> gifts;

    public long filterType;
    public ArrayList<Long> objIds;
    public ArrayList<Long> excludeObjIds;
    public long level;
    public long diffValue;
    public long diffUnit;

}
