/*
 * Supplier shop record that also serves as a multitype list item: type hands the instance to a
 * TypeFactory, which picks its view type, while the fields carry shop details, display products,
 * delivery time and the supplier user.
 */
package com.branedor.lib.network.model;

import com.zenrilor.supermarket.multitype.decorate.Visitable;
import com.zenrilor.supermarket.multitype.factory.TypeFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplierShop implements Serializable, Visitable {
    public long id; // 商家 id
    public long userId;
    public long deliveryTimeId;
    public long collectionStatus;//是否是合作商
    public boolean dataEmpty = false;//本地构建的空数据时，此字段为true
    public long completeOrderCount;
    public long lowestAmount;//起步价

    public String headPic; // 图标
    public String mainProducts; // 主营商品 名称
    public String deliveryRule; //配送规则
    public String created; // 创建
    public String updated; // 更新
    public String isDel; // 是否 删除

    public ArrayList<Good> displayProducts; // 展示 商品 名称

    public DeliveryTime deliveryTime;

    public SupplierUser supplierUser;

    /**
     * Dispatches to factory.supplierPromotion with this instance and returns that method's result
     * as the view type.
     */
    @Override
    public int type(TypeFactory factory) {
        return factory.supplierPromotion(this);
    }

}
