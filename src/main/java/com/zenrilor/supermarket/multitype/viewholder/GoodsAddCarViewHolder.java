/*
 * Binds a BaseGood to its row by handing the whole object to the GoodsAddCarLayout with id
 * goods_add_car_layout, which does the rendering; the object is passed on as it arrives.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.view.View;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.widget.GoodsAddCarLayout;
import com.branedor.lib.network.model.BaseGood;

public class GoodsAddCarViewHolder extends BaseViewHolder<BaseGood> {

    public GoodsAddCarViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewData(BaseGood data) {
        GoodsAddCarLayout addCarLayout = getView(R.id.goods_add_car_layout);
        addCarLayout.fillData(data);
    }
}
