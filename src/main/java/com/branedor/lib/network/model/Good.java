/*
 * Serializable goods line whose identity is its id alone. equals and hashCode ignore every other
 * field, so two instances with the same id match in sets and maps even when their amount, price or
 * flags differ. Field defaults set number to 1, the selection flags to false and
 * isShowGroupDescribe to true.
 */
package com.branedor.lib.network.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenrilor.supermarket.model.ComboGoods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Good implements Serializable {
	public long id;
	public String shop;
	public long userId;
	public long storeId;
    public long supplierId;
	public long itemId;
	public String price;
    public int index;
	public long amount;
	public String created;
	public String updated;
	public String isDel;
	/**
	 *  0 在售， 1 下架
	 * */
	public String describe;
	public int number = 1;
	public boolean isGift;
	public ArrayList<GiftSub> giftDetailInfos;
	public boolean isSelect = false;
	public boolean isAllSelect = false;
	/** 是否全部不能下单 */
	public boolean allOffSale = false;
	public long goodsStock;
	public String promotionName;//商品对应的标志
    public String promotionUpdated;
	public long promotionId;
	public String supplierName;
	public long cartCount;

	// 转单商品 (for 第三方过来的转单商品)
	public ArrayList<TransferItem> transferItems;


	/**分区信息*/
	public  String activityGroupCode;
	public  String activityGroupShow;
	public boolean  isShowGroupDescribe=true;
	public  String activityDescribe;

    public Item item;


    /**是否清库，初始都是false**/
     public boolean isClearStock;
	//购物车退货弹窗标记
	public int couponIndex;

	public String img_url;

	/**
	 * fastjson leaves goodsList out when it writes JSON. The serialize = false setting does not
	 * affect reading.
	 */
	@JSONField(serialize = false)
	public List<Item> goodsList;

    public long onSaleLimit;//限售数量
    public long originalMoney;
	public long activityId;

	public long transferLimit;//调铺上限

    public String goodsSubtitle;

	public ArrayList<ComboGoods> subGoodsVOList;

	public Good() {
		super();
	}



	@Override
	public boolean equals(Object o) {
		if (o==null) {
			return false;
		}

		if (this == o) {
			return true;
		}

		if (o instanceof Good) {
			Good otherItem =  (Good) o;

			// Only ids are compared. For example, a Good with id 42 and amount 3 equals a Good
			// with id 42 and amount 9.
			return otherItem.id == id ;
		}else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does, so id 5 gives 5 and
		// equal ids always give equal hashes.
		return (int) (id ^ (id >>> 32));
	}
}
