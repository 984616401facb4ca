/*
 * Variant of GoodsLayout that supplies the small goods layout resource. It builds each tag view
 * from the item_tag layout with a text size of 11. All three constructors chain to the
 * three-argument superclass constructor.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

public class SmallGoodsLayout extends GoodsLayout {
    public SmallGoodsLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmallGoodsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallGoodsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getTagView(String tag) {
        // Because the parent is null here, the item_tag root's layout attributes are not turned
        // into layout params; whoever adds the view decides them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        // The one-argument setTextSize treats 11 as scaled pixels, so the text follows the user's
        // font scale.
        textView.setTextSize(11);
        textView.setText(tag);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_style_small_layout;
    }
}
