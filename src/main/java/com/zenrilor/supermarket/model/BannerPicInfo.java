/*
 * Serializable picture entry of a banner that holds image addresses, a jump target, a linked item
 * and ids, bottom-title texts and two source flags. Its toString prints every field for logging.
 */
package com.zenrilor.supermarket.model;

import com.branedor.lib.network.model.Item;

import java.io.Serializable;

public class BannerPicInfo implements Serializable {
    /**
     * "url" 为话题封面； "url2" 为更换前封面；
     * "growBiggerUrl" 为倒计时结束后放大的图片地址
     */

    public int index;
    public long itemFrtTypeId;
    //商品元素
    public Item item;
    public String jumpUrl;
    public long objectId;
    public String url;
    public String growBiggerUrl;
    //商品
    public long itemId;
    public String url2;
    /**
     * 1.话题 2.优惠券
     */
    public int enventType;

    @Override
    public String toString() {
        // Concatenates every field, including the nested item through its own toString; null
        // strings and a null item print as null rather than failing.
        return "BannerPicInfo{" +
                "index=" + index +
                ", url='" + url + '\'' +
                ", url2='" + url2 + '\'' +
                ", enventType=" + enventType +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", growBiggerUrl='" + growBiggerUrl + '\'' +
                ", itemId=" + itemId +
                ", itemFrtTypeId=" + itemFrtTypeId +
                ", objectId=" + objectId +
                ", item=" + item +
                ", describe='" + describe + '\'' +
                ", hint='" + hint + '\'' +
                ", go='" + go + '\'' +
                ", sourceGo=" + sourceGo +
                ", sourceRight=" + sourceRight +
                '}';
    }

    //底部title
    public String describe;
    public String hint;
    public String go;
    /**
     * Both source fields are ints, so they stay 0 when never assigned.
     */
    public int sourceGo;
    public int sourceRight;
}
