/*
 * Maps each item kind to an int view type and builds the matching holder for that type. Items call
 * one of these methods from their own type implementation. Floor is served by seven methods, so
 * the Floor item itself picks which layout it asks for.
 */
package com.zenrilor.supermarket.multitype.factory;

import android.view.View;

import com.zenrilor.supermarket.model.Banner;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.multitype.viewholder.BaseViewHolder;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.MainCateOpenApiArray;
import com.branedor.lib.network.model.SupplierShop;

/**
 * <pre>
 *     desc   : 工厂接口
 * </pre>
 */

public interface TypeFactory {
    public int type(Banner banner);

    public int supplierPromotion(SupplierShop shop);

    public int type(BaseGood good);

    public int type(MainCateOpenApiArray array);

    public int floorHead(Floor floor);

    public int dynamicView1(Floor floor);

    public int dynamicView2(Floor floor);

    public int dynamicView3(Floor floor);

    public int dynamicView4(Floor floor);

    public int dynamicView5(Floor floor);

    public int categoryView(Floor floor);

    /**
     * Must accept every value the other methods return, since the adapter passes its view type
     * straight here.
     */
    public BaseViewHolder createViewHolder(int type, View view);
}
