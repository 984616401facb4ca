package com.zenrilor.supermarket.model;

public class LocationInfo {
    public String address;
    public String province;//省
    public String city;//市
    public String area;//区域
    /**
     * Coordinates are strings and must be parsed before any arithmetic.
     */
    public String lat;//纬度
    public String lng;//经度
}
