/*
 * Shows an order's goods summary: a total count line plus either one full, read-only goods card or
 * a row of up to three thumbnails. setDataList first copies each Item's image and price fields
 * into the BaseGood fields that the card and the image loader read, then picks the display mode
 * from the list size. In thumbnail mode, tapping the total count opens the checked goods list
 * screen with the full list, the total count, total sales money and the pre-sale flag.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CheckGoodsListActivity;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.Item;
import com.branedor.lib.util.AbViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsListLayout extends FrameLayout {
    private LinearLayout goodsListLayout;
    private TextView tv_total_goods;
    private GoodsNoOperateLayout goodsNoOperateLayout;


    public GoodsListLayout(@NonNull Context context) {
        this(context, null);
    }

    public GoodsListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.goods_list_item, this, true);
        init();
    }

    private void init() {
        goodsListLayout = (LinearLayout) findViewById(R.id.goods_list);
        tv_total_goods = (TextView) findViewById(R.id.tv_total_goods);
        goodsNoOperateLayout = (GoodsNoOperateLayout) findViewById(R.id.goods_no_operate_layout);
    }

    /**
     * goodsList must be non-null and, unless it has exactly one item, an ArrayList, because the
     * click handler casts it for the intent extra. The items are modified in place by the loop
     * below.
     */
    public void setDataList(final List<Item> goodsList, final int totalGoodsSize,
                            final long totalSalesMoney,final boolean isPreSall) {
        //适配
        for (Item item : goodsList) {
            // Maps salesPrice to promotionPrice and originalPrice to showPrice so GoodsLayout's
            // pricing rule shows the original price struck through whenever the two differ.
            item.homePageImg = item.imgUrl;
            item.promotionPrice = item.salesPrice;
            item.showPrice = item.originalPrice;
        }

        int itemSize = goodsList.size();
        // totalGoodsSize is shown as given and can differ from the list length, e.g. a total of 12
        // with only 3 items passed.
        tv_total_goods.setText(Html.fromHtml("共<font color='#FC6D46'>" + totalGoodsSize + "</font>个商品"));
        // Exactly one item gets the full card, and the count label is made unclickable, clearing
        // any handler left from an earlier bind.
        if (itemSize == 1) {
            BaseGood baseGood = goodsList.get(0);
            goodsListLayout.setVisibility(GONE);
            goodsNoOperateLayout.setVisibility(VISIBLE);
            goodsNoOperateLayout.fillData(baseGood);
            tv_total_goods.setOnClickListener(null);
        } else {
            // Only the first three items get thumbnails, e.g. 7 items show 3 while the intent
            // still carries all 7. An empty list also lands in this branch, with no thumbnails but
            // a clickable label.
            if (itemSize > 3) {
                itemSize = 3;
            }
            final Context context = getContext();
            goodsListLayout.setVisibility(VISIBLE);
            goodsNoOperateLayout.setVisibility(GONE);
            // Removed first so repeated binds do not stack thumbnails.
            goodsListLayout.removeAllViews();
            // Each thumbnail is a 60dp square with 15dp on both sides, converted to pixels once
            // for the loop.
            int goodsImgWidth = (int) AbViewUtil.dip2px(context, 60);
            int margin = (int) AbViewUtil.dip2px(context, 15);
            for (int i = 0; i < itemSize; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(goodsImgWidth, goodsImgWidth);
                params.leftMargin = margin;
                params.rightMargin = margin;
                BaseGood item = goodsList.get(i);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.drawable.pic_frame);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                SwitchImageLoader.getInstance().displayImage(item.homePageImg, imageView, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
                goodsListLayout.addView(imageView);
            }
            tv_total_goods.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CheckGoodsListActivity.class);
                    intent.putExtra("checkList",(ArrayList<Item>)goodsList);
                    intent.putExtra("totalCount" ,totalGoodsSize);
                    intent.putExtra("totalMoney" ,totalSalesMoney);
                    intent.putExtra("isPreSell" ,isPreSall);
                    context.startActivity(intent);
                }
            });
        }
    }
}
