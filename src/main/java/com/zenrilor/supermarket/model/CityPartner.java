/*
 * Serializable city-partner status flag and total income, both held as longs.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;

public class CityPartner implements Serializable {
    public long isCityPartners;  //是否为城市合伙人 0/1(否是)
    public long totalIncome;    //总收益
}
