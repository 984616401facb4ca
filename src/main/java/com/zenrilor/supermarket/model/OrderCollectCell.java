/*
 * Cell of an order-summary table holding a title and an optional size; the one-argument
 * constructor leaves size null.
 */
package com.zenrilor.supermarket.model;

public class OrderCollectCell {

    public String title;
    public String size;

    public OrderCollectCell(String title, String size) {
        this.title = title;
        this.size = size;
    }

    public OrderCollectCell(String title) {
        this.title = title;
    }

}
