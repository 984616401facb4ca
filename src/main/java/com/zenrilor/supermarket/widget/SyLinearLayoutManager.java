/*
 * LinearLayoutManager that measures every adapter item itself to work out the RecyclerView's
 * height. For each position it borrows a view from the recycler and measures it with the given
 * width spec. It records the width and height, margins included, in mMeasuredDimension and then
 * hands the view back. A horizontal list takes the first item's height, while a vertical list adds
 * all item heights together.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SyLinearLayoutManager extends LinearLayoutManager {

    private static final int CHILD_WIDTH = 0;
    private static final int CHILD_HEIGHT = 1;
    private static final int DEFAULT_CHILD_SIZE = 100;
    private final int[] childDimensions = new int[2];
    private int childSize = DEFAULT_CHILD_SIZE;
    private boolean hasChildSize;
    private int[] mMeasuredDimension = new int[2];


    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int height = 0;
        // Example: vertical items of 40, 60 and 50 px give 150, and a horizontal list gives 40.
        // Every position is bound and measured, so the cost grows with the item count.
        for (int i = 0; i < getItemCount(); i++) {
            //以下方法中有measure（）方法会测量
            try {
                measureScrapChild(recycler, i,
                        widthSpec,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        mMeasuredDimension);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (getOrientation() == HORIZONTAL) {
                //水平方向：使用第一个view的高度
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                //竖直方向：高度求和
                height = height + mMeasuredDimension[1];
            }
        }

        // Only EXACTLY replaces the computed height with the spec size. AT_MOST and UNSPECIFIED
        // keep the summed or first-item height, even when it exceeds the spec size.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(widthSpec, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // getViewForPosition binds the item, and recycleView at the end returns the view to the
        // recycler.
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The top and bottom padding are taken off the parent spec, and the child's own layout
            // height then decides the final mode and size.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(widthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

}
