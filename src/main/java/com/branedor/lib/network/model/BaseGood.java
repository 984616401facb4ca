/*
 * Serializable goods item shared by lists, cart and orders, carrying prices, stock, promotion tags
 * and cart state. Through Visitable, type hands the item to a TypeFactory to get its view type.
 * Equality and hashing use only id, so two items with the same id match in sets and maps whatever
 * their other fields hold.
 */
package com.branedor.lib.network.model;

import com.zenrilor.supermarket.multitype.decorate.Visitable;
import com.zenrilor.supermarket.multitype.factory.TypeFactory;

import java.io.Serializable;

public class BaseGood implements Serializable, Visitable {
    public String create_date;
    public String flagTag;

    /**
     * Starts at -1, like goodsPrice, so a price that was never set differs from a zero price.
     */
    public double changePrice = -1;
    //是否选中
    public volatile boolean isChecked;
    public double goodsPrice = -1;

    public String goodsNet;

    public long id;
    public String goodsUnit;

    public long brandId;
    public String brandName;
    public String goodsSubtitle;
    public String type;
    public String goodsName = "";

    /**
     * 商品现价格,无优惠
     */
    public long showPrice;

    public long suggestedPrice;

    public String typeName = "";
    public String goodsVarieties = "";

    /**
     * 商品售价 当前售价，显示为现价时，无可用优惠券为售价，有可用优惠券是现价
     */
    public long competingGoodsPrice;
    public long onsalePrice;

    //购物车对应信息

    /**
     * 商品的图片Url
     */
    public String imgUrl;

    /**
     * 商品数量
     */
    public long cartCount;

    /**
     * 商品的状态值
     * "" 正常,CODE 活动
     **/
    public String addCarEvent;
    public String addCarParams;
    public String itemClickEvent;
    public String itemClickParams;

    public String supplierName = "";
    /**
     * 商品的id
     */
    public long itemId;

    /**
     * 商品的规格
     */
    public String goodsState;
    /**
     * 是用于区分此对象是用于下单还是购物车,是的话此字段表示购物项id
     */
    public long shoppingItemId;
    public long goodsStock;

    /**
     * 商品包含的规格
     */
    public int specNumber = 0;
    public long sellNumber = 0;
    public String homePageImg = "";

    public long limitBuy;//商品限购

    public int fullMJ;

    public int fullMJS;//表示满赠

    public int cashCouponTag;//代金券标签

    //最低上架数量
    public int recommendAmount;

    public long status;//商品上下架 0 上架 1下架
    //0 售罄,1 库存不足,2 有货
    public long freshGoodsStatus;

    public String promotionName;

    //供应商标签
    public long shopId;

    //是否是休眠单
    public boolean isClearStock;


    //供应商id
    public long supplierId;

    public long amount;


    //现金券金额
    public long promotionPrice;

    public long volume;//商品体积

    //可能赠送和现金券信息
    public ExistReturnCashCoupon existReturnCashCoupon;


    /**
     * Passes this item to the factory's type method and returns that result unchanged.
     */
    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test already rejects null and also accepts subclasses, so a subclass item
        // with the same id counts as equal.
        if (o == null || !(o instanceof BaseGood))
            return false;
        BaseGood good = (BaseGood) o;
        return id == good.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, the same result as
        // Long.hashCode; for id 4294967297 both halves are 1, giving 0.
        return (int) (id ^ (id >>> 32));
    }
}
