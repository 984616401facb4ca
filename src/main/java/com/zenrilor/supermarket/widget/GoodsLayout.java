/*
 * Renders one supermarket goods card from a BaseGood: name, subtitle, pack spec, stock or shelf
 * status, promotion tags, current and struck-through original price, image, and a MinusPlusLayout
 * for the cart quantity. The constructor inflates the layout and looks up each child view once.
 * fillData then binds a good and, on every call, replaces the click and quantity-change handlers
 * so they act on that good. Count changes refresh the "selected" label and are forwarded to an
 * optional OnGoodsOperateListener. A tap on the card notifies that listener and then opens the
 * goods detail screen, and subclasses can swap the layout through getLayoutId and reuse the bound
 * views through the protected fields.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.FastSearchActivity;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.adapter.ViewHolder;
import com.zenrilor.supermarket.interfaze.OnGoodsNumChange;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.branedor.lib.network.model.BaseGood;

public class GoodsLayout extends RelativeLayout {
    protected ImageView img_product;
    protected TextView tv_sold_out;
    protected TextView txt_describe;
    protected TextView txt_price_now;
    protected TextView txt_price;
    protected TextView txt_gg;
    /**
     * 找相似
     */
    protected TextView txt_zxs;
    protected TextView txt_cart_count;
    protected TextView txt_second_title;
    protected FrameLayout fl_img;
    protected MinusPlusLayout minus_plus_layout;
    private FlexboxLayout flex_layout;
    /**
     * Optional callback; when null, card taps and quantity changes are still handled here, just
     * not reported outward.
     */
    private OnGoodsOperateListener onGoodsOperateListener;
    private LinearLayout linear_price;

    public GoodsLayout(@NonNull Context context) {
        this(context, null);
    }

    public GoodsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from init during the constructor chain, so an override runs before any subclass field
     * initialisers and must return a layout that contains every id looked up in init.
     */
    protected int getLayoutId() {
        return R.layout.goods_style_layout;
    }

    private void init(Context context) {
        // Attaches the inflated layout as children of this view, which is why the lookups below
        // search this.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        img_product = (ImageView) ViewHolder.get(this, R.id.img_product);
        tv_sold_out = (TextView) ViewHolder.get(this, R.id.tv_sold_out);
        txt_describe = (TextView) ViewHolder.get(this, R.id.txt_describe);
        txt_price_now = (TextView) ViewHolder.get(this, R.id.txt_price_now);
        txt_price = (TextView) ViewHolder.get(this, R.id.txt_price);
        txt_gg = (TextView) ViewHolder.get(this, R.id.txt_gg);
        txt_zxs = (TextView) ViewHolder.get(this, R.id.txt_zxs);
        txt_cart_count = (TextView) ViewHolder.get(this, R.id.txt_cart_count);
        txt_second_title = (TextView) ViewHolder.get(this, R.id.txt_second_title);
        flex_layout = (FlexboxLayout) ViewHolder.get(this, R.id.flex_layout);
        fl_img = (FrameLayout) ViewHolder.get(this, R.id.fl_img);
        minus_plus_layout = (MinusPlusLayout) ViewHolder.get(this, R.id.minus_plus_layout);
        linear_price = (LinearLayout) ViewHolder.get(this, R.id.linear_price);
        // Deferred until views have been laid out and their positions are known; it runs once, so
        // later price text changes do not re-check the overlap.
        txt_price.post(new Runnable() {
            @Override
            public void run() {
                // If the struck-through price would run under the quantity control, the price row
                // is stacked vertically instead, placing the old price below the current one.
                if (txt_price.getRight() > minus_plus_layout.getLeft()) {
                    linear_price.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) txt_price.getLayoutParams();
                    if (param != null) {
                        param.leftMargin = 0;
                        // Layout params are in pixels, so this gap is 4 px, not dp.
                        param.topMargin = 4;
                        txt_price.setLayoutParams(param);
                    }
                }
            }
        });
    }

    /**
     * Binds every field from good; a null good leaves the card showing whatever it was last bound
     * to. The good itself is modified when its amount is zero.
     */
    public void fillData(final BaseGood good) {
        if (good == null) {
            return;
        }
        final Context context = getContext();
        // OR-ing in the strike-through flag keeps the paint's other flags and makes repeated binds
        // harmless.
        txt_price.getPaint().setFlags(txt_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // An unset amount falls back to sellNumber, written back into the good before it is handed
        // to the quantity control below.
        if (good.amount == 0) {
            good.amount = good.sellNumber;
        }

        String goodsSubtitle = good.goodsSubtitle;
        if (!TextUtils.isEmpty(goodsSubtitle)) {
            txt_second_title.setText(goodsSubtitle);
            txt_second_title.setVisibility(View.VISIBLE);
        } else {
            txt_second_title.setVisibility(View.GONE);
        }

        txt_describe.setText(good.goodsName);
        txt_gg.setText(good.goodsNet + "x" + good.specNumber);
        // Out of stock wins over shelf status: zero stock shows "restocking" even if status is
        // also not 1. Both states offer find-similar and hide the cart count.
        if (good.goodsStock <= 0) {
            //补货中
            tv_sold_out.setText("补货中");
            tv_sold_out.setVisibility(View.VISIBLE);
            txt_zxs.setVisibility(View.VISIBLE);
            txt_cart_count.setVisibility(View.GONE);
        } else if (good.status != 1) {
            //已下架
            tv_sold_out.setText("已下架");
            tv_sold_out.setVisibility(View.VISIBLE);
            //已下架的显示找相似
            txt_zxs.setVisibility(View.VISIBLE);
            txt_cart_count.setVisibility(View.GONE);
        } else {
            tv_sold_out.setVisibility(View.GONE);
            //找相似
            txt_zxs.setVisibility(View.GONE);
            //已购买数量
            if (good.cartCount != 0) {
                // For example cartCount 3 with unit "箱" gives "已选3箱".
                txt_cart_count.setText("已选" + good.cartCount + good.goodsUnit);
                txt_cart_count.setVisibility(View.VISIBLE);
            } else {
                txt_cart_count.setVisibility(View.GONE);
            }
        }

        String flagTag = good.flagTag;
        // Cleared first so a reused card does not keep the tags of the previous good.
        flex_layout.removeAllViews();
        boolean showTag = false;
        // Any non-empty flagTag makes the tag row visible even when no check below adds a view,
        // e.g. "3" shows an empty row. "1" and "2" are substring tests, so "12" adds both the gift
        // and flash-sale tags, while the reduction tag needs flagTag to be exactly "4".
        if (!TextUtils.isEmpty(flagTag)) {
            showTag = true;
            if (flagTag.contains("1") && good.fullMJS == 0) {
                flex_layout.addView(getTagView("满送"));
            }
            if (flagTag.contains("2")) {
                flex_layout.addView(getTagView("限时促销"));
            }
            if ("4".equals(flagTag) && good.fullMJ == 0) {
                flex_layout.addView(getTagView("满减"));
            }
        }
        // The coupon tag is independent of flagTag and can make the row visible on its own.
        if (good.cashCouponTag == 1) {
            flex_layout.addView(getTagView("返券"));
            showTag = true;
        }
        flex_layout.setVisibility(showTag ? VISIBLE : GONE);
        // Price source by priority: a non-zero promotionPrice, else a non-zero onsalePrice, else
        // showPrice. The chosen price goes in txt_price_now and showPrice is shown struck through
        // only when it differs, e.g. promotion 990 with show 1290 shows both, while equal values
        // hide the old price.
        if (good.promotionPrice != 0) {
            txt_price_now.setText("¥" + StringPatternUtil.cent2unitTwo(good.promotionPrice));
            if (good.promotionPrice != good.showPrice) {
                txt_price.setText("¥" + StringPatternUtil.cent2unitTwo(good.showPrice));
                txt_price.setVisibility(View.VISIBLE);
            } else {
                txt_price.setVisibility(View.GONE);
            }
        } else if (good.onsalePrice != 0) {
            txt_price_now.setText("￥" + StringPatternUtil.cent2unitTwo(good.onsalePrice));
            if (good.onsalePrice != good.showPrice) {
                txt_price.setText("￥" + StringPatternUtil.cent2unitTwo(good.showPrice));
                txt_price.setVisibility(View.VISIBLE);
            } else {
                txt_price.setVisibility(View.GONE);
            }
        } else {
            txt_price_now.setText("￥" + StringPatternUtil.cent2unitTwo(good.showPrice));
            txt_price.setVisibility(View.GONE);
        }
        SwitchImageLoader.getInstance().displayImage(good.homePageImg, img_product, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
        minus_plus_layout.setBaseGood(good,false);
        // Replaced on every bind. The num argument is not used; the label is rebuilt from
        // good.cartCount and the change is then reported to the external listener.
        minus_plus_layout.setOnGoodsNumChange(new OnGoodsNumChange() {
            @Override
            public void onGoodsNumChange(int num) {
                GoodsLayout.this.updateNumber(good);
                if (onGoodsOperateListener != null) {
                    onGoodsOperateListener.updateNumber(good);
                }
            }
        });

        txt_zxs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findSameProduct(good);
            }
        });

        // The listener is only notified; the detail screen opens with the good's id whether or not
        // a listener is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoodsOperateListener != null) {
                    onGoodsOperateListener.toGoodsDetail(good);
                }
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goodsId", good.id);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Builds one promotion chip from item_tag; it is inflated without a parent, so FlexboxLayout
     * supplies default layout params when the chip is added.
     */
    protected View getTagView(String text) {
        View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
        TextView viewById = (TextView) tagView.findViewById(R.id.tv_tag);
        viewById.setText(text);
        return tagView;
    }


    /**
     * Uses this view's context to start the activity, so that context must be able to launch
     * activities.
     */
    private void findSameProduct(BaseGood good) {
        long id = good.id;
        Context context = getContext();
        Intent intent = new Intent(context, FastSearchActivity.class);
        intent.putExtra("similarGoodsId", id);
        //标记来自于首页的点击
        intent.putExtra("isFromMain", true);
        context.startActivity(intent);
    }


    /**
     * Applies the same label rule as the in-stock branch of fillData, without re-checking stock or
     * status.
     */
    private void updateNumber(BaseGood good) {
        if (good.cartCount != 0) {
            txt_cart_count.setText("已选" + good.cartCount + good.goodsUnit);
            txt_cart_count.setVisibility(View.VISIBLE);
        } else {
            txt_cart_count.setVisibility(View.GONE);
        }
    }

    public void setOnGoodsOperateListener(OnGoodsOperateListener onGoodsOperateListener) {
        this.onGoodsOperateListener = onGoodsOperateListener;
    }

    /**
     * Lets a host react to a card tap before the detail screen opens, and to quantity changes
     * after the card's own label is updated.
     */
    public interface OnGoodsOperateListener {
        void toGoodsDetail(BaseGood good);

        void updateNumber(BaseGood good);
    }

}
