package com.zenrilor.supermarket.model;

/**
 * Home page module or advert entry: picture, name and where it links (urlMod, urlParam).
 */
public class ColumnsFun {
    public String imgUrl;
    public String name;
    public String urlMod;
    public String urlParam;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrlMod() {
        return urlMod;
    }

    public String getUrlParam() {
        return urlParam;
    }
}
