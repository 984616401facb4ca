/*
 * Two-part label showing a key and a value, set from XML attributes at construction or later
 * through setKey and setValue.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

public class KeyValueLayout extends FrameLayout {
    private TextView tvKey;
    private TextView tvValue;

    public KeyValueLayout(@NonNull Context context) {
        this(context, null);
    }

    public KeyValueLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyValueLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the KeyValueLayout styleable: index 2 is the key, 1
        // the value and 0 the text size, defaulting to 14. The array is recycled before the views
        // are inflated.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyValueLayout);
        String key = typedArray.getString(2);
        String value = typedArray.getString(1);
        float textSize = typedArray.getFloat(0, 14f);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.key_value_layout, KeyValueLayout.this, true);
        tvKey = (TextView) findViewById(R.id.tv_key);
        // The single-argument setTextSize treats the size as scaled pixels, and both texts share
        // it.
        tvKey.setTextSize(textSize);
        tvValue = (TextView) findViewById(R.id.tv_value);
        tvValue.setTextSize(textSize);
        // A missing key or value attribute gives null, which TextView shows as empty text.
        setKey(key);
        setValue(value);
    }

    public void setKey(String key){
        tvKey.setText(key);
    }

    public void setValue(String value){
        tvValue.setText(value);
    }
}
