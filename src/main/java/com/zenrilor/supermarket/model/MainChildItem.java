/*
 * Home-page region child: image, text, category, title image resource, price and display type.
 */
package com.zenrilor.supermarket.model;

/**
 * 首页region子数据
 */
public class MainChildItem {
    public String imgUrl;
    public String describe;
    public String category;
    public int titleImgRes;
    public String price;
    public int displayType;
}
