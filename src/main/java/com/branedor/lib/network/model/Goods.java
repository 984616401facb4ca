/*
 * Serializable goods detail that extends BaseGood with codes, origin, maker, packing, shelf and
 * date text, sales counters, promotions, images and combo sub-goods. It adds no behaviour beyond
 * its fields.
 */
package com.branedor.lib.network.model;

import com.zenrilor.supermarket.model.ComboGoods;

import java.util.ArrayList;

public class Goods extends BaseGood {
	/**商品编码*/
	public String goodsCode ;
	/**商品扫码编码*/
	public String goodsMinCode ;
	/**精品外码*/
	public String goodsOutCode ;
	/**商品产地*/
	public String goodsPlace ;
	/**商品副标题*/
	public String goodsSubtitle ;
	/**商品厂家*/
	public String goodsManufactor ;
	/**包装规格*/
	public String packingSpecification ;

	public String createDate;

	public String goodsShelf;
	public String goodsShelfText ;
	/**商品期限末端*/
	public String productDate ;
	public String productDateText ;
	public long monthlyVolume ;/** 月销量 */
	public long collectionStatus ;/**收藏*/

	public long offset ;


	public ArrayList<Promotion> promotionList ;//满减活动

	public ArrayList<GoodImage> goodsImgList ;

    public ArrayList<ComboGoods> subGoodsList ;

	public long amount;




	/**
	 * Empty no-arg constructor, so deserializers can create an instance before filling its fields.
	 */
	public Goods(){

	}
}
