/*
 * Row of radio buttons serving as the page indicator of a banner carousel; because it is a
 * RadioGroup, checking one button clears the one checked before.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.UiUtil;

/**
 * 轮播器的指示灯视图
 */
public class IndicatorView extends RadioGroup {

    /**
     * Used for inflation in init(int); clear sets it to null, so init(int) must not be called
     * after clear.
     */
    private Context mContext;

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * 初始化指示器视图
     */
    public void init(int size){
        // Zero or one page gets no indicators, and any existing buttons are left in place.
        if(size <= 1){
            return;
        }
        removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        for(int i=0;i<size;i++){
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            final RadioButton rb = (RadioButton) inflater.inflate(R.layout.common_banner_indicator_item,null);
            // Ids equal the page index, starting at 0.
            rb.setId(i);
            rb.setChecked(false);
            // Only the gaps between buttons get the 12dp margin; the first button has none.
            if(i > 0){
                params.leftMargin = UiUtil.dip2px(mContext,12f);
            }
            addView(rb,params);
        }
    }

    /**
     * 设置选中的指示器
     */
    public void setChecked(int itemIndex){
        // The index wraps around the button count, e.g. index 7 with 5 buttons checks button 2; a
        // negative index or an empty row does nothing.
        if(itemIndex < 0 || getChildCount() < 1){
            return;
        }
        ((RadioButton)getChildAt(itemIndex % getChildCount())).setChecked(true);
    }

    public void clear(){
        mContext = null;
        removeAllViews();
    }

}
