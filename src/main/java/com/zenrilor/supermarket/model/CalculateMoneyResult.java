/*
 * Holds the money totals returned by a price calculation as six int fields with plain getters and
 * setters. No method derives one total from another, so every value is exactly what was set.
 */
package com.zenrilor.supermarket.model;

/**
 * describe:   计算商品价格的结果
 */

/*   "totalRechargeAmountMoney": 0,
        "totalCouponAmountMoney": 0,
        "totalOrderDiscountMoney": 50,
        "totalOriginalMoney": 100,
        "payablesMoney": 50,
        "totalSalesMoney": 100*/
public class CalculateMoneyResult {
    /**
     * All amounts are ints, so they carry no fraction and start at 0 until set.
     */
    private int totalRechargeAmountMoney;
    private int totalCouponAmountMoney;
    private int totalOrderDiscountMoney;
    private int totalOriginalMoney;
    private int totalSalesMoney;
    /**
     * In the sample note above, an original 100 minus an order discount of 50 matches a payable
     * 50, but this class never checks that relation.
     */
    private int payablesMoney;



    public int getTotalRechargeAmountMoney() {
        return totalRechargeAmountMoney;
    }

    public void setTotalRechargeAmountMoney(int totalRechargeAmountMoney) {
        this.totalRechargeAmountMoney = totalRechargeAmountMoney;
    }

    public int getTotalCouponAmountMoney() {
        return totalCouponAmountMoney;
    }

    public void setTotalCouponAmountMoney(int totalCouponAmountMoney) {
        this.totalCouponAmountMoney = totalCouponAmountMoney;
    }

    public int getTotalOrderDiscountMoney() {
        return totalOrderDiscountMoney;
    }

    public void setTotalOrderDiscountMoney(int totalOrderDiscountMoney) {
        this.totalOrderDiscountMoney = totalOrderDiscountMoney;
    }

    public int getTotalOriginalMoney() {
        return totalOriginalMoney;
    }

    public void setTotalOriginalMoney(int totalOriginalMoney) {
        this.totalOriginalMoney = totalOriginalMoney;
    }

    public int getTotalSalesMoney() {
        return totalSalesMoney;
    }

    public void setTotalSalesMoney(int totalSalesMoney) {
        this.totalSalesMoney = totalSalesMoney;
    }

    /**
     * Returns the stored payable amount unchanged; it is never recomputed from the other totals.
     */
    public int getPayablesMoney() {
        return payablesMoney;
    }

    public void setPayablesMoney(int payablesMoney) {
        this.payablesMoney = payablesMoney;
    }
}
