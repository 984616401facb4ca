/*
 * A place given by longitude l, latitude w, a street-level address and a region mark, with
 * toString listing all four.
 */
package com.branedor.lib.network.model;

/**
 * 地点：经纬度与地址，如 {"l":113.653306,"w":34.733939,"detailAddress":"原丰联广场","mark":"河南省-郑州市-二七区"}
 */
public class Location {
    /** 经度 */
    public double l;
    /** 纬度 */
    public double w;
    public String detailAddress;
    public String mark;

    @Override
    public String toString() {
        return "Location{" + "l=" + l + ", w=" + w + ", detailAddress='" + detailAddress + '\'' + ", mark='" + mark + '\'' + '}';
    }
}
