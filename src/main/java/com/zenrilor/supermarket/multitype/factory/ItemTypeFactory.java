/*
 * Implements the type mapping by returning a layout resource id per item kind, so the same int
 * serves both as the RecyclerView view type and as the layout to inflate. createViewHolder then
 * switches on that id to wrap the inflated view in the holder written for that layout. A new item
 * kind needs a constant, a type method and a switch case, all kept in step.
 */
package com.zenrilor.supermarket.multitype.factory;

import android.view.View;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.Banner;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.multitype.viewholder.BannerViewHolder;
import com.zenrilor.supermarket.multitype.viewholder.BaseViewHolder;
import com.zenrilor.supermarket.multitype.viewholder.CategoryViewHolder;
import com.zenrilor.supermarket.multitype.viewholder.ColumnsViewHolder;
import com.zenrilor.supermarket.multitype.viewholder.DynamicView1Holder;
import com.zenrilor.supermarket.multitype.viewholder.DynamicView2Holder;
import com.zenrilor.supermarket.multitype.viewholder.DynamicView3Holder;
import com.zenrilor.supermarket.multitype.viewholder.DynamicView4Holder;
import com.zenrilor.supermarket.multitype.viewholder.DynamicView5Holder;
import com.zenrilor.supermarket.multitype.viewholder.FloorHeadViewHolder;
import com.zenrilor.supermarket.multitype.viewholder.GoodsAddCarViewHolder;
import com.zenrilor.supermarket.multitype.viewholder.SupplierPromotionViewHolder;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.MainCateOpenApiArray;
import com.branedor.lib.network.model.SupplierShop;

public class ItemTypeFactory implements TypeFactory {

    /**
     * Each id is both view type and layout; the switch below needs them as compile-time constants,
     * which holds when R fields are final, as in an application module.
     */
    public static final int BANNER_LAYOUT_ID = R.layout.banner_layout;
    public static final int SUPPLIER_PROMOTION_ID = R.layout.include_shop_rule;
    public static final int GOODS_ADD_CAR_ID = R.layout.dynamic_goods_add_car_layout;
    public static final int COLUMNS_LAYOUT_ID = R.layout.columns_layout;
    public static final int DYNAMIC_FLOOR_HEAD = R.layout.dynamic_floor_head;
    public static final int DYNAMIC_LAYOUT_1 = R.layout.dynamic_floor_1;
    public static final int DYNAMIC_LAYOUT_2 = R.layout.dynamic_floor_2;
    public static final int DYNAMIC_LAYOUT_3 = R.layout.dynamic_floor_3;
    public static final int DYNAMIC_LAYOUT_4 = R.layout.dynamic_floor_4;
    public static final int DYNAMIC_LAYOUT_5 = R.layout.dynamic_floor_5;
    public static final int CATEGORY_LAYOUT_ID = R.layout.category_layout;

    /**
     * Banner, goods and category array items each map to one fixed layout regardless of their
     * content.
     */
    @Override
    public int type(Banner banner) {
        return BANNER_LAYOUT_ID;
    }

    @Override
    public int supplierPromotion(SupplierShop shop) {
        return SUPPLIER_PROMOTION_ID;
    }

    @Override
    public int type(BaseGood good) {
        return GOODS_ADD_CAR_ID;
    }

    @Override
    public int type(MainCateOpenApiArray array) {
        return COLUMNS_LAYOUT_ID;
    }

    @Override
    public int floorHead(Floor floor) {
        return DYNAMIC_FLOOR_HEAD;
    }

    /**
     * The five dynamic floor layouts differ in how many DynamicItem1 slots their holders fill:
     * two, three, four, five and one, in this order.
     */
    @Override
    public int dynamicView1(Floor floor) {
        return DYNAMIC_LAYOUT_1;
    }

    @Override
    public int dynamicView2(Floor floor) {
        return DYNAMIC_LAYOUT_2;
    }

    @Override
    public int dynamicView3(Floor floor) {
        return DYNAMIC_LAYOUT_3;
    }

    @Override
    public int dynamicView4(Floor floor) {
        return DYNAMIC_LAYOUT_4;
    }

    @Override
    public int dynamicView5(Floor floor) {
        return DYNAMIC_LAYOUT_5;
    }

    /**
     * Layout for a floor header above a horizontal goods list, handled by CategoryViewHolder.
     */
    @Override
    public int categoryView(Floor floor) {
        return CATEGORY_LAYOUT_ID;
    }

    /**
     * Returns null when type matches none of the eleven constants; the view must be inflated from
     * that same layout, since each holder looks up its child ids in it.
     */
    @Override
    public BaseViewHolder createViewHolder(int type, View view) {
        BaseViewHolder holder = null;
        // Example: a Banner reports BANNER_LAYOUT_ID, the adapter inflates banner_layout under
        // that id, and this switch wraps it in a BannerViewHolder.
        switch (type) {
            case BANNER_LAYOUT_ID:
                holder = new BannerViewHolder(view);
                break;
            case GOODS_ADD_CAR_ID:
                holder = new GoodsAddCarViewHolder(view);
                break;
            case COLUMNS_LAYOUT_ID:
                holder = new ColumnsViewHolder(view);
                break;
            case DYNAMIC_FLOOR_HEAD:
                holder = new FloorHeadViewHolder(view);
                break;
            case DYNAMIC_LAYOUT_1:
                holder = new DynamicView1Holder(view);
                break;
            case DYNAMIC_LAYOUT_2:
                holder = new DynamicView2Holder(view);
                break;
            case DYNAMIC_LAYOUT_3:
                holder = new DynamicView3Holder(view);
                break;
            case DYNAMIC_LAYOUT_4:
                holder = new DynamicView4Holder(view);
                break;
            case DYNAMIC_LAYOUT_5:
                holder = new DynamicView5Holder(view);
                break;
            case CATEGORY_LAYOUT_ID:
                holder = new CategoryViewHolder(view);
                break;
            case SUPPLIER_PROMOTION_ID:
                holder = new SupplierPromotionViewHolder(view);
                break;

        }
        return holder;
    }
}
