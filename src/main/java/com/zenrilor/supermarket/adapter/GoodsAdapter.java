/*
 * Adapter that hands each BaseGood to a GoodsLayout widget, which renders and operates the row. On
 * each bind the adapter attaches a listener. A quantity change stores 1 under "shouldRefreshCart"
 * in shared preferences. The detail callback does nothing.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.widget.GoodsLayout;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.model.BaseGood;

import java.util.List;

/**
 * 当前类注释:商品适配器
 */
public class GoodsAdapter extends CustomAdapter<BaseGood> {

    public GoodsAdapter(Context context) {
        super(context);
    }

    public GoodsAdapter(Context context, List<BaseGood> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.goods_item, null);
        }

        GoodsLayout goodsLayout = (GoodsLayout) convertView.findViewById(R.id.goods_layout);
        BaseGood baseGood = getItem(position);
        if (null != baseGood) {
            // The listener is replaced on every bind, so a recycled row never reports for the
            // goods it showed before.
            goodsLayout.setOnGoodsOperateListener(new GoodsLayout.OnGoodsOperateListener() {
                @Override
                public void toGoodsDetail(BaseGood baseGood) {

                }

                // The adapter only sets the preference flag; it does not read or clear it.
                @Override
                public void updateNumber(BaseGood baseGood) {
                    // 商品加减数量的时候更新购物车数量到首页
                    SharePreferenceUtil.saveInt("shouldRefreshCart", 1, mContext);
                }
            });
            // fillData runs after the listener is attached, so the widget already has its callback
            // when it is filled.
            goodsLayout.fillData(baseGood);
        }
        return convertView;
    }
}
