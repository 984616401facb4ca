/*
 * Read-only variant of GoodsLayout: it binds a good the same way, then hides the status,
 * find-similar and cart count labels, hides the quantity control and drops the card's tap handler.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.branedor.lib.network.model.BaseGood;

public class GoodsNoOperateLayout extends GoodsLayout {
    public GoodsNoOperateLayout(@NonNull Context context) {
        this(context, null);
    }

    public GoodsNoOperateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsNoOperateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hiding runs after super.fillData because that call can make these views visible. INVISIBLE
     * keeps the quantity control's space so the rest of the card keeps its position.
     */
    @Override
    public void fillData(BaseGood good) {
        super.fillData(good);
        txt_zxs.setVisibility(GONE);
        tv_sold_out.setVisibility(GONE);
        txt_cart_count.setVisibility(GONE);
        minus_plus_layout.setVisibility(INVISIBLE);
        setOnClickListener(null);
    }
}
