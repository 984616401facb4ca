/*
 * Serializable goods line with counts and prices held as long, text details and a local selection
 * flag.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class TransferItem implements Serializable {

    public long id;
    public long specNumber;
    public long goodsPrice;
    public long totalPrice;

    public long goodsStock;
    public long freshGoodsStatus;

    public long goodsNum;

    public String goodsName;
    public String goodsUnit;
    public String goodsNet;
    public String brandName;
    /**
     * Defaults to an empty string rather than null.
     */
    public String goodsVarieties = "";


    public long status;

    public boolean isSelect = false;

}
