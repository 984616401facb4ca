/*
 * Serializable banner group that holds picture entries plus a top-left picture block. It takes
 * part in multi-type list rendering by letting the TypeFactory choose its view type.
 */
package com.zenrilor.supermarket.model;

import com.zenrilor.supermarket.multitype.decorate.Visitable;
import com.zenrilor.supermarket.multitype.factory.TypeFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class Banner implements Serializable,Visitable {
    public long id;
    public String name;
    public String client;
    public ArrayList<BannerPicInfo> images = new ArrayList<>();

    public int bannerHeight;
    public LeftPicInfo app_top_left;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

}
