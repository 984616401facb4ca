/*
 * One product line in a delivery summary: image, name, pack spec and unit, with how many were
 * ordered and how many have been received. Fields are public and also exposed through read-only
 * getters.
 */
package com.branedor.lib.network.model;

/**
 * 送货汇总中的一个商品：订购量与已送货量
 */
public class DeliveryItem {
    public String homePageImg;
    public String productName;
    public String packSpec;
    public String packUnit;
    public int buyQuantity;
    public int receiptQuantity;

    public String getHomePageImg() {
        return homePageImg;
    }

    public String getProductName() {
        return productName;
    }

    public String getPackSpec() {
        return packSpec;
    }

    public String getPackUnit() {
        return packUnit;
    }

    public int getBuyQuantity() {
        return buyQuantity;
    }

    public int getReceiptQuantity() {
        return receiptQuantity;
    }
}
