/*
 * A header view that loads a background image from a URL and shows either a text title or, when
 * the title is empty, a centered logo loaded from a second URL; every constructor runs initUI, so
 * the views exist before fillData.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrilor.supermarket.R;

public class FloorHeadLayout extends FrameLayout {

    private ImageView imgBg, imgCenter;
    private TextView tvTitle;

    public FloorHeadLayout(Context context) {
        this(context, null);
    }

    public FloorHeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.floor_head_layout, this, true);
        imgBg = (ImageView) findViewById(R.id.img_bg);
        imgCenter = (ImageView) findViewById(R.id.img_center);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * A non-empty title hides the logo and skips loading it, while an empty or null title shows
     * the logo and leaves any earlier title text in place.
     */
    public void fillData(String bgUrl, String logoUrl, String title) {
        Glide.with(getContext()).load(bgUrl).into(imgBg);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            imgCenter.setVisibility(GONE);
        } else {
            imgCenter.setVisibility(VISIBLE);
            Glide.with(getContext()).load(logoUrl).into(imgCenter);
        }

    }
}
