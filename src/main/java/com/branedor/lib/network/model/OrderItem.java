/*
 * Serializable order line holding item, pricing and money figures, rejection data, return reason
 * and coupon tags, an image, activity flags and combo sub-goods. Two fields carry non-zero style
 * defaults: rejectionType starts at -1 and isUseCoupon starts at false.
 */
package com.branedor.lib.network.model;

import com.zenrilor.supermarket.model.ComboGoods;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderItem  implements Serializable {
	public long   supplierId ;
	public String   couponCode ;
	public long   id ;
	public long   orderId ;
	public long   itemId ;
	public String itemName ;
	public long   itemMoney ;
	public String   brandName ;
	public String   goodsVarieties ;
	public long   moneyRejection ;//销售差额
	public long   rejectionAmount ;//拒收数量
	public String rejectionReason ;//拒收原因
	/**
	 * Starts at -1 rather than the int default of 0, so an unset value can be told apart from type
	 * 0.
	 */
	public int    rejectionType = -1;
	public int   amount ;

	public String unit ;/* 单位 */
	public String size ;/* 商品条形 */
	public long shoppingItemId ;
	public long isFreshItem ;
	public long originalPrice ;//成本价
	public long salesMoney ;//销售金额
	public long salesPrice ;//销售价
	public long shopId;
	public long xscxPrice ;//单条销售促销最终价
	public long   totalOriginalMoney ;//总成本
	public String imgUrl ;
	public ArrayList<String> activityFlags;

	/** 退货原因选择范围  -- 自锤使用 和 自己选择 */
	public int reasonType;

	/** 退货类型---保鲜和正常 (当订单中含有保鲜商品才做判断) */
	public int cashCouponTag;
	/** 是否 已发放优惠劵 */
	public ExistReturnCashCoupon existReturnCashCoupon;
	
	//优惠劵是否使用
	public Boolean isUseCoupon=false;
 	/**
 	 * isGift is a long here, while Good, Item and GoodForParm declare it as boolean.
 	 */
 	public long isGift;
    public ArrayList<ComboGoods> subGoodsVOList;
 	public OrderItem(){}
}
