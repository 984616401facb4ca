/*
 * A composite view that inflates a fixed layout into itself and shows a title, a description, a
 * goods image and a background image. fillData sets both texts and starts Glide loads for both
 * image URLs, and getGoodsImg hands out the goods image view.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrilor.supermarket.R;

/**
 * 用于动态跳转第一部分的区域
 */

public class DynamicItem1 extends RelativeLayout {

    private TextView tvTitle,tvDescribe;
    private ImageView imgBg,imgGoods;

    /**
     * Both shorter constructors chain down to the three-argument one, so initUI runs exactly once
     * whichever path inflates the view.
     */
    public DynamicItem1(Context context) {
        this(context, null);
    }

    public DynamicItem1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicItem1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     * 初始化界面
     */
    private void initUI(Context context){
        // Inflating with attachToRoot true puts the layout inside this view, so the findViewById
        // calls below can find its children.
        LayoutInflater.from(context).inflate(R.layout.dynamic_item_1,this,true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDescribe = (TextView) findViewById(R.id.tv_describe);
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        imgBg = (ImageView) findViewById(R.id.img_bg);
    }

    /**
     * 填充数据
     */
    public void fillData(String title,String describe,String goodsImgUrl,String ImgBgUrl){
        tvTitle.setText(title);
        tvDescribe.setText(describe);
        // The loads are asynchronous, so the images appear once Glide finishes.
        Glide.with(getContext()).load(goodsImgUrl).into(imgGoods);
        Glide.with(getContext()).load(ImgBgUrl).into(imgBg);
    }

    /**
     * 商品图片
     */
    public ImageView getGoodsImg(){
        return imgGoods;
    }

}
