/*
 * A product card that inflates one item layout and, in fillData, binds a BaseGood's image, name,
 * spec, stock or listing badge, prices, cart count and subtitle. It wires taps to a similar-goods
 * search, the goods detail screen and a MinusPlusLayout quantity control. fillData can be called
 * again for another good, because each visibility is set in every branch and the click listeners
 * are replaced. Quantity changes come back through OnGoodsNumChange and refresh only the
 * cart-count label; changeMinusPlusLayout is an optional layout variant applied on demand.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.activity.SwitchSearchActivity;
import com.zenrilor.supermarket.adapter.ViewHolder;
import com.zenrilor.supermarket.interfaze.OnGoodsNumChange;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.util.AbViewUtil;

public class GoodsAddCarLayout extends FrameLayout {
    private TextView txt_price, txt_lq, txt_price_now,
            txt_mj, txt_mz, txt_name_one, txt_specification, txt_zxs, txt_count, txt_second_title;
    private RelativeLayout rela_good_one;
    private ImageView img_new_one, img_yzz_one;
    private MinusPlusLayout minus_plus_layout;

    public GoodsAddCarLayout(@NonNull Context context) {
        this(context, null);
    }

    public GoodsAddCarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsAddCarLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this frame, and ViewHolder.get fetches each child from that
        // root.
        View mView = LayoutInflater.from(context).inflate(R.layout.item_product_categroy, this, true);
        rela_good_one = ViewHolder.get(mView, R.id.rela_good_one);
        img_new_one = ViewHolder.get(mView, R.id.img_new_one);
        img_yzz_one = ViewHolder.get(mView, R.id.img_yzz_one);
        txt_name_one = ViewHolder.get(mView, R.id.txt_name_one);
        txt_zxs = ViewHolder.get(mView, R.id.txt_zxs);
        txt_price_now = ViewHolder.get(mView, R.id.txt_price_now);
        txt_price = ViewHolder.get(mView, R.id.txt_price);
        txt_specification = ViewHolder.get(mView, R.id.txt_specification);
        txt_mj = ViewHolder.get(mView, R.id.txt_mj);
        txt_mz = ViewHolder.get(mView, R.id.txt_mz);
        txt_lq = ViewHolder.get(mView, R.id.txt_lq);
        txt_count = ViewHolder.get(mView, R.id.txt_count);
        txt_second_title = ViewHolder.get(mView, R.id.txt_second_title);
        minus_plus_layout = ViewHolder.get(mView, R.id.minus_plus_layout);
        FrameLayout fl = ViewHolder.get(mView, R.id.fl);
        AbViewUtil.scaleView(fl);
    }

    /**
     * Moves the quantity control and txt_zxs below the spec line and to the right of the struck
     * original price, with a 40 px left margin on the control. txt_zxs changes only when the
     * quantity control exists, and the rules are added to the existing params.
     */
    public void changeMinusPlusLayout() {
        if (minus_plus_layout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) minus_plus_layout.getLayoutParams();
            if (params != null) {
                params.addRule(RelativeLayout.BELOW, R.id.txt_specification);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.txt_price);
                params.leftMargin = 40;
                minus_plus_layout.setLayoutParams(params);
            }
            params = (RelativeLayout.LayoutParams) txt_zxs.getLayoutParams();
            if (params != null) {
                params.addRule(RelativeLayout.BELOW, R.id.txt_specification);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.txt_price);
                txt_zxs.setLayoutParams(params);
            }
        }

    }

    /**
     * A null good returns early, leaving the previous good's data on screen.
     */
    public void fillData(final BaseGood baseGood) {
        if (baseGood == null) return;
        // The original price is drawn struck through; the flag is OR-ed in so the other paint
        // flags stay set.
        txt_price.getPaint().setFlags(txt_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        final Context mContext = getContext();
        Glide.with(mContext).load(baseGood.homePageImg).into(img_new_one);
        SwitchImageLoader.getInstance().displayImage(
                baseGood.homePageImg, img_new_one, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
        //产品名称
        txt_name_one.setText(baseGood.goodsName);
        //产品规格
        txt_specification.setText(baseGood.goodsNet + "*" + baseGood.specNumber + "/" + baseGood.goodsUnit);

        // Out of stock takes priority over listing status, so stock 0 with status 2 shows the
        // sold-out image. Either badge also reveals txt_zxs, which opens similar goods; status 1
        // with stock shows neither.
        if (baseGood.goodsStock <= 0) {
            img_yzz_one.setImageResource(R.drawable.yzz);
            img_yzz_one.setVisibility(VISIBLE);
            txt_zxs.setVisibility(VISIBLE);
        } else if (baseGood.status != 1) {
            img_yzz_one.setImageResource(R.drawable.icon_yxj);
            img_yzz_one.setVisibility(VISIBLE);
            txt_zxs.setVisibility(VISIBLE);
        } else {
            img_yzz_one.setVisibility(GONE);
            txt_zxs.setVisibility(GONE);
        }
        String subTitle = baseGood.goodsSubtitle;
        if (!TextUtils.isEmpty(subTitle)) {
            txt_second_title.setText(subTitle);
            txt_second_title.setVisibility(VISIBLE);
        } else {
            txt_second_title.setVisibility(GONE);
        }

        // Opens the search screen for goods similar to the id of the good bound by this call.
        txt_zxs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long similarGoodsId = baseGood.id;
                Intent intent = new Intent(mContext, SwitchSearchActivity.class);
                intent.putExtra("similarGoodsId", similarGoodsId);
                intent.putExtra("isFromMain", true);
                mContext.startActivity(intent);
            }
        });
        // Hands the good to the quantity control; on a change, only the cart-count label is
        // redrawn from whatever baseGood.cartCount holds then.
        minus_plus_layout.setBaseGood(baseGood);
        minus_plus_layout.setOnGoodsNumChange(new OnGoodsNumChange() {
            @Override
            public void onGoodsNumChange(int num) {
                updateNumber(baseGood);
            }
        });
        // A positive count shows the prefix, then the count, then goodsUnit, so a count of 3 reads
        // 已选3 followed by the unit.
        if (baseGood.cartCount > 0) {
            txt_count.setText("已选" + baseGood.cartCount + baseGood.goodsUnit);
            txt_count.setVisibility(VISIBLE);
        } else {
            txt_count.setVisibility(GONE);
        }
        // A promotion price above 0 wins, then an on-sale price; otherwise showPrice is shown
        // alone and the struck price is hidden. For example, promotionPrice 0 with onsalePrice 500
        // shows 500 as current and showPrice struck through.
        if (baseGood.promotionPrice > 0) {
            txt_price_now.setText(mContext.getString(R.string.price, StringPatternUtil.cent2unitTwo(baseGood.promotionPrice)));
            txt_price.setText("¥" + StringPatternUtil.cent2unitTwo(baseGood.showPrice));
            txt_price.setVisibility(VISIBLE);
        } else if (baseGood.onsalePrice > 0) {
            txt_price_now.setText(mContext.getString(R.string.price, StringPatternUtil.cent2unitTwo(baseGood.onsalePrice)));
            txt_price.setText("¥" + StringPatternUtil.cent2unitTwo(baseGood.showPrice));
            txt_price.setVisibility(VISIBLE);
        } else {
            txt_price_now.setText(mContext.getString(R.string.price, StringPatternUtil.cent2unitTwo(baseGood.showPrice)));
            txt_price.setVisibility(GONE);
        }

        // Tapping the card records an analytics event with the good's event name and params, then
        // opens the detail screen with the good's id.
        rela_good_one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseGood != null) {
                    UmengStatisticsUtil.onEvent(mContext, baseGood.itemClickEvent, baseGood.itemClickParams);
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", baseGood.id);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Inflates a tag view showing the given text without attaching it to any parent.
     */
    private View getTagView(String tag) {
        View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
        ((TextView) tagView.findViewById(R.id.tv_tag)).setText(tag);
        return tagView;
    }

    /**
     * Applies the same rule as the cart-count block in fillData, run again whenever the quantity
     * control reports a change.
     */
    private void updateNumber(BaseGood baseGood) {
        if (baseGood.cartCount > 0) {
            txt_count.setText("已选" + baseGood.cartCount + baseGood.goodsUnit);
            txt_count.setVisibility(VISIBLE);
        } else {
            txt_count.setVisibility(GONE);
        }
    }
}
