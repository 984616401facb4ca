/*
 * Draws a horizontal row of num star images, filled up to a given index, and reports which star
 * was tapped. setRating removes and rebuilds every child on each call. The click handlers only
 * pass the zero-based index to onStarClickListener and never change the row themselves, so a
 * listener that wants the tap to show must call setRating again.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.UiUtil;

public class MyRatingBar extends LinearLayout{
    private int num = 5;//显示星级的个数
    private int result;
    //星级按钮点击监听
    private OnStarClickListener onStarClickListener;
    /**
     * Index 0 is the filled image and index 1 the empty one.
     */
    private int[] mImages = new int[]{R.drawable.choicestar, R.drawable.nochoice};
    private Context mContext;
    private int defaultSize;

    public OnStarClickListener getOnStarClickListener() {
        return onStarClickListener;
    }

    public void setOnStarClickListener(OnStarClickListener onStarClickListener) {
        this.onStarClickListener = onStarClickListener;
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRatingBar(Context context) {
        this(context, null);
    }


    public MyRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLongClickable(true);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // Computed once here, so a later setRating(r, 0) uses the screen width as it was at
        // construction; with a width of 1080 each star is a 90 px square.
        defaultSize = Constants.screenWidth / 12;
        // Passing num (5) as r fills every star at first, since each index from 0 to 4 is <= 5.
        setRating(num, 0);
    }
    public void setRating(int r, int size){
        removeAllViews();
        LinearLayout.LayoutParams params;
        if(size !=0){
            params = new LinearLayout.LayoutParams(size, size);
        }else {
            params = new LinearLayout.LayoutParams(defaultSize, defaultSize);
        }
        // 6 dp on each side, converted to pixels for the device density, so neighbouring stars sit
        // 12 dp apart.
        params.rightMargin = params.leftMargin = UiUtil.dip2px(mContext, 6);
        for(int i=0; i<num; i++){
            ImageView view = new ImageView(mContext);
            // The comparison is inclusive, so r marks the last filled star: r = 2 fills stars 0, 1
            // and 2 and leaves 3 and 4 empty, and r = -1 leaves all of them empty.
            if (i <= r) {
                view.setImageResource(mImages[0]);
            } else {
                view.setImageResource(mImages[1]);
            }
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回调
                    if(onStarClickListener !=null){
                        onStarClickListener.starClick(index);
                    }
                }
            });
            addView(view,params);

        }
    }


    /**
     * 星级点击监听接口
     */
    public interface OnStarClickListener{
        void starClick(int posion);
    }
}
