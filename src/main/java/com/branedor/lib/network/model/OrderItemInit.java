/*
 * Serializable order line as first created. It holds item and brand names, unit and size, cost and
 * paid totals, rejection figures, promotion price and limit, a changed quantity, timestamps, and a
 * string item attribute. It has no behaviour.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class OrderItemInit implements Serializable{


	public long id ;
	public long orderId ;
	public String   itemName;

	public String   brandName ;
	public String   goodsVarieties ;
	public String unit ;/* 单位 */
	public String size ;/* 商品尺码 */
	public long isFreshItem ;
	public long originalPrice ;//成本价
	public long totalOriginalMoney ;//总成本

	public long supplierId;
	public long shoppingItemId;
	public long goodsNum;    //修改后商品数量
	public String imgUrl ;
	public long itemId ;
	public long   itemPrice ;
	public long   moneyRejection ;
	public long   rejectionAmount ;
	public int amount ;
	public long paidAmountMoney;

	public long onSalePrice;//促销价
	public long onSaleLimit;//限售数量
	public long promotionId;
	public String created ;
	public String updated ;
	public String isDel ;
	public String promotionName;
	public long totalPrice;
	public String itemAttr;
	
	/**
	 * No-arg constructor that deserializers can use to create an empty instance.
	 */
	public OrderItemInit(){}
}
