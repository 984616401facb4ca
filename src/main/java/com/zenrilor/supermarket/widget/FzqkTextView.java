/*
 * A TextView that applies the typeface from FontCustom.setFont on every construction path.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用自定义字体的TextView
 */
public class FzqkTextView extends TextView {
    public FzqkTextView(Context context) {
        this(context, null);
    }

    public FzqkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FzqkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Public, so callers can apply the font again later.
     */
    public void init(Context context) {
        setTypeface(FontCustom.setFont(context));
    }
}
