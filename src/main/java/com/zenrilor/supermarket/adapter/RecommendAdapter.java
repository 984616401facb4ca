/*
 * Lists recommended goods with a check image on each row. The checked state lives in each
 * BaseGood's isChecked field, so it survives view recycling and is read back by getChoiceGoods and
 * getChoiceGoodsIds. A tap on the check image, or a quantity change reported by GoodsLayout,
 * updates isChecked, notifies the OnChoiceGoodsListener and redraws the list.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.GoodsLayout;
import com.branedor.lib.network.model.BaseGood;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends CustomAdapter<BaseGood> {

    public OnChoiceGoodsListener onChoiceGoodsListener;

    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.recommend_item, null);
        }

        ImageView img_select = ViewHolder.get(convertView, R.id.img_select);
        GoodsLayout goodsLayout = ViewHolder.get(convertView, R.id.goods_layout);

        final BaseGood baseGood = getItem(position);
        if (baseGood == null) {
            return convertView;
        }

        goodsLayout.fillData(baseGood);
        if (baseGood.isChecked) {
            img_select.setImageResource(R.drawable.icon_select);
        } else {
            img_select.setImageResource(R.drawable.icon_unselect);
        }

        img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag on the good itself, passes the new state to the listener, then
                // redraws so the icon follows isChecked.
                baseGood.isChecked = !baseGood.isChecked;
                if (onChoiceGoodsListener != null) {
                    onChoiceGoodsListener.onChoiceGoods(baseGood, baseGood.isChecked);
                }
                notifyDataSetChanged();
            }
        });

        goodsLayout.setOnGoodsOperateListener(new GoodsLayout.OnGoodsOperateListener() {
            @Override
            public void toGoodsDetail(BaseGood goods) {
                UmengStatisticsUtil.onEvent(mContext, "SDX_RecommandGoods_List_ToDetail");
            }

            @Override
            public void updateNumber(BaseGood goods) {
                // A quantity change always marks the good as chosen and never unchecks it.
                goods.isChecked = true;
                if (onChoiceGoodsListener != null) {
                    onChoiceGoodsListener.onChoiceGoods(goods, true);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Returns null when no data is set; otherwise returns the checked goods in list order, which
     * may be an empty list.
     */
    public ArrayList<BaseGood> getChoiceGoods() {
        List<BaseGood> baseGoods = getDatas();
        if (baseGoods == null) {
            return null;
        }
        ArrayList<BaseGood> list = new ArrayList<BaseGood>();
        for (int i = 0; i < baseGoods.size(); i++) {
            if (baseGoods.get(i).isChecked) {
                list.add(baseGoods.get(i));
            }
        }
        return list;
    }



    /**
     * Uses the same filter as getChoiceGoods but collects only the ids.
     */
    public ArrayList<Long> getChoiceGoodsIds() {
        List<BaseGood> baseGoods = getDatas();
        if (baseGoods == null) {
            return null;
        }
        ArrayList<Long> list = new ArrayList<Long>();
        for (int i = 0; i < baseGoods.size(); i++) {
            if (baseGoods.get(i).isChecked) {
                list.add(baseGoods.get(i).id);
            }
        }
        return list;
    }

    /**
     * Unchecks every good on the goods themselves and redraws; with no data it only redraws.
     */
    public void cleanChoice() {
        List<BaseGood> baseGoods = getDatas();
        if (baseGoods != null) {
            for (int i = 0; i < baseGoods.size(); i++) {
                baseGoods.get(i).isChecked = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnChoiceGoodsListener(OnChoiceGoodsListener onChoiceGoodsListener) {
        this.onChoiceGoodsListener = onChoiceGoodsListener;
    }

    public interface OnChoiceGoodsListener {
        void onChoiceGoods(BaseGood goods, boolean isChecked);
    }
}
