/*
 * Serializable record of one named group, such as the hot-sale entry. It carries a picture list, a
 * deletion flag, creation and update timestamps as strings, a client tag, a city id and an id.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * describe:         搜索热词的bean
 */

public class HotItem implements Serializable {
    /*{
        "isDel": 0,
            "created": "2016-11-04 16:11:30",
            "cityId": 0,
            "updated": "2016-11-04 16:11:30",
            "id": 17,
            "client": "1",
            "images": [],
        "name": "热销"
    }*/

    public ArrayList<BannerPicInfo> images;
    public String isDel;
    public String created;
    public String updated;
    public String name;
    public String client;
    public long cityId;
    public long id;
}
