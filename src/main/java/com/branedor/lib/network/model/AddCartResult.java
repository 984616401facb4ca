/*
 * Serializable response after adding to the cart. Adjustment activities and the banner reuse
 * nested types of PayAdInfo, while the nested OrderInfo and SupplierStore classes hold order
 * totals and supplier cancellation timing, next to plan and accept times and a content string.
 */
package com.branedor.lib.network.model;

import com.zenrilor.supermarket.model.PayAdInfo;

import java.io.Serializable;
import java.util.List;

public class AddCartResult implements Serializable {


    public List<PayAdInfo.AdjustActivityInfosBean> adjustActivityInfos;
    public List<OrderInfo> orderInfo;
    public PayAdInfo.BannerInfoBean bannerInfo;
    public SupplierStore supplierStore;

    //下单时间
    public String planTime;

    //接单时间
    public String addToTime;

    //接单连接语
    public String content;

    /**
     * Pairs an order id with its total paid money.
     */
    public static class OrderInfo implements Serializable {

        public long id;
        public long totalPaidMoney;

    }

    public static class SupplierStore implements Serializable {

        //友商自营发单取消订单回调是的时间
        public String cancelTime;

        public int ysCancelType;

        //默认供应商取消订单时间与发单时间间隔 分钟
        public int cancelMinute;

        //最晚取消订单时间
        public String endCancelTime;

    }
}
