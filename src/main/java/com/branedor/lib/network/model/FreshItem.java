/*
 * Serializable item with client, timestamps, id, deletion text, city id, name and a list of
 * BannerPicInfo images, following the sample in the Javadoc.
 */
package com.branedor.lib.network.model;

import com.zenrilor.supermarket.model.BannerPicInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FreshItem implements Serializable {

    /**
     * client : WinXin
     * created : 2016-08-29 18:53:39
     * id : 9
     * isDel : false
     * updated : 2016-08-29 18:53:39
     * cityId : 1
     * name : 水果
     * images:BannerPicInfo
     */

    public String client;
    public String created;
    public long id;
    public String isDel;
    public String updated;
    public long cityId;
    public String name;
    public ArrayList<BannerPicInfo> images;
}
