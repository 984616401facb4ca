package com.zenrilor.supermarket.model;

/**
 * Banner picture of a column (topic) page.
 */
public class ColumnsBanner {
    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
