/*
 * Serializable cart group for one supplier, holding two item lists, money totals as long, the
 * attached activities and a map of full-reduction promotions keyed by string.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCartShopOrder implements Serializable {


    public long supplierId;
    public String supplierName;
    public long receiveCouponMoney;//待收款项
    public long useCouponMoney;//已收款项
    public ArrayList<Item> shoppingCartShopOrderItemList;
    public ArrayList<Item> confirmShopOrderItemList;
    public OrderListDiscountMoneyList orderListDiscountMoneyList;
    public long totalItemMoney;
    public long totalCouponMoney; // 优惠券总金额
    public long useTotalCouponMoney;

    // 活动
    public ArrayList<ActivityOrder> activitys;

    // 满减活动
    public HashMap<String, Promotion> acitivtysMj;

    /**
     * Value type of acitivtysMj, declared as a nested static class with public fields only.
     */
    public static class Promotion {

        public long filterType;
        public String toolCode;
        public String activityName;
        public String activityId;

        public ArrayList<Long> objIds;


        /**
         * Starts as an empty string, so reading ad with no value set gives "" rather than null.
         */
        public String ad = "";
    }

}
