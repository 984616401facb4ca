/*
 * Serializable goods item that extends BaseGood with activity, gift, price, coupon, flag and combo
 * data. Its only behaviour is the field defaults.
 */
package com.branedor.lib.network.model;

import com.zenrilor.supermarket.model.ComboGoods;

import java.io.Serializable;
import java.util.ArrayList;

public class Item  extends BaseGood implements Serializable {
	public long activityId;
    public long originalPrice;//成本价
    public boolean isGift;
    public ArrayList<GiftSub> giftDetailInfos;
	/**分区信息*/
	public  String activityGroupCode;
	public  String activityGroupShow;
	public  String activityDescribe;
	/**赠品使用*/
	public boolean isSelected;
	//优惠劵是否使用
	public Boolean isUseCoupon=false;
	public String couponCode;

	public ArrayList<String> activityFlag;

	public long originalMoney;//销售金额(原价)
	/** 销售价格 */
	public long salesPrice;

	/** 销售金额 */
	public long salesMoney;
	public boolean msEnd;//秒杀
	public ArrayList<ComboGoods> subGoodsVOList;
	public long collectionStatus ;/**收藏*/

	public Item() {
		super();
	}


}
