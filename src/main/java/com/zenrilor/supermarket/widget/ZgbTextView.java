/*
 * A TextView whose every constructor funnels into the three-argument one. That constructor applies
 * the typeface from FontCustom.setZgbFont, so instances inflated from XML and instances built in
 * code get the same font.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZgbTextView extends TextView {
    public ZgbTextView(Context context) {
        this(context, null);
    }

    public ZgbTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZgbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void init(Context context) {
        this.setTypeface(FontCustom.setZgbFont(context));
    }
}
