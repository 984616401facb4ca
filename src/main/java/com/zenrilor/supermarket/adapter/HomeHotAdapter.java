/*
 * Adapter for the home page's hot goods. Each row shows the image, a stock or status badge, a
 * description, the spec, the minimum order, and the current, original and reduced prices. The cart
 * button logs the tap to both statistics utilities and then passes the item to ProductUtil.addCar.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.ProductUtil;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.network.model.Item;

/**
 * 首页商品Adapter
 */
public class HomeHotAdapter extends CustomAdapter<Item> {

    public HomeHotAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            // Inflating against the parent without attaching applies the parent's layout
            // parameters to the row, while the ListView stays in charge of adding it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_item, parent, false);
        }

        ImageView img_hdsp = (ImageView) ViewHolder.get(convertView, R.id.img_hdsp);
        ImageView img_yzz = (ImageView) ViewHolder.get(convertView, R.id.img_yzz);
        ImageView img_xp = (ImageView) ViewHolder.get(convertView, R.id.img_xp);
        ImageView img_car = (ImageView) ViewHolder.get(convertView, R.id.img_car);

        TextView txt_describe = (TextView) ViewHolder.get(convertView, R.id.txt_describe);
        TextView txt_yj = (TextView) ViewHolder.get(convertView, R.id.txt_yj);
        TextView txt_zj = (TextView) ViewHolder.get(convertView, R.id.txt_zj);
        TextView txt_hot = (TextView) ViewHolder.get(convertView, R.id.txt_hot);
        TextView txt_qpl = (TextView) ViewHolder.get(convertView, R.id.txt_qpl);
        TextView txt_gg = (TextView) ViewHolder.get(convertView, R.id.txt_gg);

        final Item item = getItem(position);
        if (null != item) {
            SwitchImageLoader.getInstance().displayImage(item.imgUrl, img_hdsp, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));

            // Stock is checked first, so an item with no stock gets the out-of-stock badge even if
            // its status is also not 1. Only status 1 with stock above 0 shows no badge. The else
            // branch hides the badge so a recycled row drops the badge of its previous item.
            if (item.goodsStock <= 0) {
                img_yzz.setImageResource(R.drawable.yzz);
                img_yzz.setVisibility(View.VISIBLE);
            }
            else if (item.status != 1L) {
                img_yzz.setImageResource(R.drawable.icon_yxj);
                img_yzz.setVisibility(View.VISIBLE);
            }
            else {
                img_yzz.setVisibility(View.GONE);
            }
            txt_describe.setText(item.brandName + " " + item.goodsName + " " + item.goodsVarieties);
            // The spec line joins net content and the number per pack with "x".
            txt_gg.setText(item.goodsNet + "x" + item.specNumber);
            txt_qpl.setText(item.sellNumber + item.goodsUnit + "起批");
            txt_hot.setText("¥" + StringPatternUtil.cent2unitTwo(item.changePrice));
            txt_yj.setText("原价¥" + StringPatternUtil.cent2unitTwo(item.goodsPrice));
            // The price cut is computed in the raw unit before formatting. For example, goodsPrice
            // 1299 and changePrice 999 give 300, which cent2unitTwo formats. If changePrice is
            // above goodsPrice, the result is negative.
            txt_zj.setText("直降¥" + StringPatternUtil.cent2unitTwo(item.goodsPrice - item.changePrice));
            // The strike-through flag is added to the paint's own flags on every bind.
            txt_yj.getPaint().setFlags(txt_yj.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // A new listener is set on every bind and captures this row's item, so a recycled row
            // adds the right goods.
            img_car.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengStatisticsUtil.onEvent(mContext, "home_click", "爆款商品加入购物车", false);
                    SdxStatisticsUtil.onEventCategory(mContext, "home_click", "爆款商品加入购物车", item.id);
                    ProductUtil.addCar(mContext, item);
                }
            });
        }
        // If the item is null, a recycled row keeps the texts, badge and click listener of the
        // item it last showed.
        return convertView;
    }

}
