/*
 * Serializable ad record holding an image address and how long it displays.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;

/**
 * describe:          广告
 */

public class Ad implements Serializable {
    /*  imageUrl":"广告图片地址",
    "displayTime":广告显示时间*/
    public String imageUrl;
    public int displayTime;
}
