/*
 * Adapter for the goods inside a combo. Each row shows the image, name, spec and current price,
 * and an optional line with the quantity and total. The quantity line is controlled by a flag that
 * showNumber sets. By default it is shown.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.ComboGoods;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;

import java.util.List;

/**
 * 套餐商品适配器
 */
public class ComboAdapter extends CustomAdapter<ComboGoods> {

    /**
     * Read on each bind; showNumber does not refresh the list, so rows already on screen change
     * only when they are bound again.
     */
    private boolean isShowNumber = true;

    public ComboAdapter(Context context) {
        super(context);
    }

    public ComboAdapter(Context context, List<ComboGoods> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.combo_item, null);
        }
        ImageView img_goods = (ImageView) ViewHolder.get(convertView, R.id.img_goods);
        TextView txt_describe = (TextView) ViewHolder.get(convertView, R.id.txt_describe);
        TextView txt_gg = (TextView) ViewHolder.get(convertView, R.id.txt_gg);
        TextView txt_price_now = (TextView) ViewHolder.get(convertView, R.id.txt_price_now);
        TextView txt_number = (TextView) ViewHolder.get(convertView, R.id.txt_number);

        final ComboGoods goods = getItem(position);
        if (null != goods) {
            SwitchImageLoader.getInstance().displayImage(goods.imgUrl, img_goods, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));

            txt_describe.setText(goods.goodsName);
            txt_gg.setText(goods.size);
            // changePrice is passed through cent2unitTwo before the currency sign is added.
            txt_price_now.setText("¥" + StringPatternUtil.cent2unitTwo(goods.changePrice));

            if (isShowNumber) {
                // Builds the quantity, the unit and the formatted total into one line. For
                // example, subGoodsNum 2 with totalAmount formatted as "9.90" gives "2" + unit +
                // "，共￥9.90".
                txt_number.setText(goods.subGoodsNum + goods.goodsUnit + "，共￥" + StringPatternUtil.cent2unitTwo(goods.totalAmount));
                txt_number.setVisibility(View.VISIBLE);
            } else {
                txt_number.setVisibility(View.GONE);
            }
        }
        // If the item is null, a recycled row keeps the texts of the item it last showed.
        return convertView;
    }

    /**
     * 设置是否显示数量
     * 
     * @param isShow false 隐藏，true 显示
     */
    public void showNumber(boolean isShow) {
        isShowNumber = isShow;
    }
}
