/*
 * Serializable named picture block: id, client tag and an initially empty picture list.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeftPicInfo implements Serializable{
     public long id;
    public String client;
    public String name;
    public ArrayList<BannerPicInfo> images = new ArrayList<>();
}
