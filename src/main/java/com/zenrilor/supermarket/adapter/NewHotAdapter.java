/*
 * Fills list rows from BannerPicInfo items, inflating new_hot_item only when no row is offered for
 * reuse. Each row loads the item's image URL with a default drawable, shows describe as the name,
 * and shows or hides the hint line.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.BannerPicInfo;
import com.zenrilor.supermarket.utils.SwitchImageLoader;

public class NewHotAdapter extends CustomAdapter<BannerPicInfo> {

    public NewHotAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(mContext).inflate(R.layout.new_hot_item, parent, false);
        }
        TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
        TextView txtHint = ViewHolder.get(convertView, R.id.txt_hint);
        ImageView imgView = ViewHolder.get(convertView, R.id.img);
        BannerPicInfo model = getItem(position);
        if (model != null) {
            // A non-empty url2 overwrites url on the model itself, so later reads of url also see
            // url2.
            if (!TextUtils.isEmpty(model.url2)) {
                model.url = model.url2;
            }
            SwitchImageLoader.getInstance().displayImage(model.url, imgView, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
            txtName.setText(model.describe);
            // The hint view is explicitly hidden when empty, so a reused row does not keep an
            // earlier item's hint.
            if (!TextUtils.isEmpty(model.hint)) {
                txtHint.setVisibility(View.VISIBLE);
                txtHint.setText(model.hint);

            } else {
                txtHint.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
