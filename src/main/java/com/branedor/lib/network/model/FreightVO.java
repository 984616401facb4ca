/*
 * Freight price figures held as doubles, with via and night surcharges starting at 0.0, plus a
 * long award value.
 */
package com.branedor.lib.network.model;

/**
 * 运费信息
 */
public class FreightVO {

    public double totalPrice;
    public double startPrice;
    public double maxMilPrice;
    /**
     * 中点加价
     */
    public double viaAddPrice=0.0;
    /**
     * 夜间加价
     */
    public double nightAddPrice=0.0;
    /**
     * 用来显示黑体显示部分的
     */
    public long award;

}
