package com.branedor.lib.network.model;

import com.zenrilor.supermarket.model.PayAdInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One trade order. isContentVisible only records whether the cancel-activity details are expanded.
 */
public class TradeOrder implements Serializable {
    public long id;
    public long consumerId;
    public long supplierId;
    public String supplierName;
    public long payStatus; // PAID,付款了
    public long totalOriginalMoney; // 原价
    public long totalActualOrderDiscountMoney; // 实际优惠
    public long totalPaidMoney; // 支付金额
    public String orderCode;
    public String created;
    public String couponRemind; // 优惠券提示
    public String cashCouponRemind; // 现金券提示
    public long useCashCouponMoney; // 现金券 金额
    public long refundDiscountAmount; // 优惠码

    /**
     * totalOrderDiscountMoney is the coupon total, and orderCoupon holds that coupon's details and
     * may be null.
     */
    public long totalOrderDiscountMoney; // 优惠券金额
    public Discoupon orderCoupon; // 优惠券 明细

    public long totalItemDiscountMoney; // 特惠商品抵用 的金额

    public ArrayList<OrderItem> orderItems;
    /** 0:新下单 | 1:取消订单 | 2:完成支付 | 3:开始处理 | 4:确认收货 | 5:配送中 | 6:已完成 | 7:实际送货量 | 8:确认送货 */
    public int state;
    /**
     * isEvaluated is a numeric flag, not a boolean.
     */
    public long isEvaluated; // 是否是评论了
    public int type;
    /** 是否是YS订单，0普通订单，1YS订单*/
    public int isYs;
    /** YS 取消原因类型*/
    public int ysCancelType;
    /** 执行取消的日期时间*/
    public String cancelTime;
    /** 最近允许取消的日期时间*/
    public String endCancelTime;
    /** 计划送货时间*/
    public String expectedDeliveryTime;
    /** 取消剩余时间，单位：分钟*/
    public int cancelMinute;
    /** 货款退回金额*/
    public long moneyRefund;
    /** 销售款退回*/
    public long salesMoneyRejection;
    /* 退货率 */
    public float rejectionRate;
    /* 优惠券退款率 */
    public float rejectionCouponRate;
    /** 优惠券退款*/
    public long refundCouponMoney;
    /** 退款 总额 */
    public long refundAmount;
    /** 销售 总额 */
    public long totalSalesMoney;
    /** 运费 */
    public long distributionMoney;
    /** 是否有新增商品*/
    public long hasNewItem;
    


    /**  现金券使用明细 (key:供应商id | value:金额)*/
    public HashMap<String, String> goodsCashCouponRemind;



    public Detail detail;
    // 活动 信息
    public List<PayAdInfo.AdjustActivityInfosBean> adjustActivityInfos;
    /**
     * These lists are null, not empty, when never assigned.
     */
    public ArrayList<OrderFlow> orderflows;

    public OrderAttributes orderAttributes; //对应 YS订单 里面的 期望到达时间 属性扩展
    
    // 记录是否有 展开 具体 取消活动信息
    public boolean isContentVisible = false;

    /**
     * 是否是YS订单
     */
    public boolean isYs() {
        // Only isYs == 1 means a YS order, so 0 and any other value give false.
        if (this.isYs == 1) {
            return true;
        } else {
            return false;
        }
    }
    
}
