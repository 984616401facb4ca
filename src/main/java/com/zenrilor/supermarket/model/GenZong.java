package com.zenrilor.supermarket.model;

/**
 * One step of an order's tracking: time ("yyyy-MM-dd HH:mm:ss"), text and a phone to call.
 */
public class GenZong {
    public String date;
    public String detail;
    public String phone;

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }

    public String getPhone() {
        return phone;
    }
}
