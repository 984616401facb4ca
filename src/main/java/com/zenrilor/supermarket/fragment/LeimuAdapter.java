/*
 * Adapts a list of BaseGood items for a list view. Each row inflates leimu_item only when no
 * recycled view is passed in, then hands the item at that position to the SmallGoodsLayout inside
 * it to display.
 */
package com.zenrilor.supermarket.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.CustomAdapter;
import com.zenrilor.supermarket.widget.SmallGoodsLayout;
import com.branedor.lib.network.model.BaseGood;

import java.util.List;

public class LeimuAdapter extends CustomAdapter<BaseGood> {
    public LeimuAdapter(Context context) {
        super(context);
    }

    public LeimuAdapter(Context context, List<BaseGood> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.leimu_item, null);
        }
        SmallGoodsLayout item = (SmallGoodsLayout) convertView.findViewById(R.id.small_goods_layout);

        BaseGood bigGoodItem = getItem(position);
        // A null item leaves the row showing whatever the recycled view last displayed.
        if (bigGoodItem != null) {
            item.fillData(bigGoodItem);
        }

        return convertView;
    }
}
