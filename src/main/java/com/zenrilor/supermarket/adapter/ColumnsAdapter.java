/*
 * Adapter for the grid of top-level categories; each cell shows an image, a name and an optional
 * custom text colour. A tap first requires the stored "auth" flag to be 1 and otherwise shows a
 * toast. It then logs a statistics event. With no configured link it switches HomeActivity to that
 * category; with a link it hands the link and its parameter to SdxUtil.bannerClick.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.model.MainCateOpenApi;

/**
 * 一级分类Adapter
 */
public class ColumnsAdapter extends CustomAdapter<MainCateOpenApi> {

    public ColumnsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_main_cate_item, null);
        }

        ImageView imgCate = (ImageView) ViewHolder.get(convertView, R.id.img_cate);
        TextView txtCate = (TextView) ViewHolder.get(convertView, R.id.txt_cate);
        // Saves the layout's default text colours on the view the first time it is bound. A
        // recycled cell without a custom colour can then go back to the default instead of keeping
        // the previous category's colour.
        if (null == txtCate.getTag(R.id.txt_cate)) {
            txtCate.setTag(R.id.txt_cate, txtCate.getTextColors());
        }
        RelativeLayout rela_item = (RelativeLayout) ViewHolder.get(convertView, R.id.rela_cate);

        final MainCateOpenApi mainCategory = getItem(position);

        if (null != mainCategory) {
            SwitchImageLoader.getInstance().displayImage(mainCategory.image, imgCate, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
            txtCate.setText(mainCategory.typeName);
            if (!TextUtils.isEmpty(mainCategory.colorFont)) {
                // colorFont holds hex digits without the leading '#'. Color.parseColor throws
                // IllegalArgumentException if the result is not a valid colour.
                txtCate.setTextColor(Color.parseColor("#" + mainCategory.colorFont));
            } else {
                txtCate.setTextColor((ColorStateList) txtCate.getTag(R.id.txt_cate));
            }
            rela_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the value 1 counts as authenticated; any other value, including an
                    // unset preference, blocks the tap.
                    if (SharePreferenceUtil.getIntValue("auth", mContext) != 1) {
                        Toast.makeText(mContext, "用户未认证不能使用该功能", Toast.LENGTH_LONG).show();
                        return;
                    }
                    UmengStatisticsUtil.onEvent(mContext, "SDX_Firstpage_FastEntry", mainCategory.typeName);
                    // Category navigation needs the hosting context to be HomeActivity; in any
                    // other context a tap without a link does nothing after logging.
                    if (TextUtils.isEmpty(mainCategory.urlMod)) {
                        // 跳商超商品展示
                        if (mContext instanceof HomeActivity) {
                            // The category id is saved to preferences and set on the activity
                            // before the fragment switch, so both hold it when toLeiMuFragment
                            // runs.
                            SharePreferenceUtil.saveLong("typeId", mainCategory.typeId, mContext);
                            ((HomeActivity) mContext).level1Id = mainCategory.typeId;
                            ((HomeActivity) mContext).toLeiMuFragment(mainCategory.typeId);
                        }
                    } else {
                        // 按配置的链接跳转
                        SdxUtil.bannerClick(mContext, mainCategory.urlMod, mainCategory.urlParam);
                    }
                }
            });
        }

        // Returned even when the item is null; in that case the cell keeps whatever a recycled
        // view last showed.
        return convertView;
    }
}
