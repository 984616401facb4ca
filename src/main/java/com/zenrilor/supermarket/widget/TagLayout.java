/*
 * Flow layout that places children left to right and starts a new row when the next child does not
 * fit the width inside the padding. onMeasure measures every non-gone child, groups the children
 * into Line objects, and sums the row heights plus the vertical gaps. onLayout then walks the same
 * mLines list, so it depends on a measure pass having run first. Each Line tracks its used width
 * and its tallest child, and positions its own views.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TagLayout extends ViewGroup {

    private List<Line> mLines;
    private Line mCurrentLine;


    // 指定childView之间水平方向的默认间隔，单位px,默认15px
    private int horizontalSpace = 15;

    // 指定childView之间垂直方向的间隔，单位px,默认5px
    private int verticalSpace = 5;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLines = new LinkedList<Line>();
    }

    /**
     * 设置childView之间水平方向的默认间隔
     */
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    /**
     * 设置childView之间垂直方向的默认间隔
     */
    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rebuilt from scratch on every measure pass, so nothing from an earlier pass
        // carries over.
        mLines.clear();
        mCurrentLine = null;

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 容器可供childView使用的宽度（去除容器的padding值）
        int validWidth = selfWidth - getPaddingLeft() - getPaddingRight();

        // 遍历所有childView根据其宽和高，填充至各行Line中
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            // 若childView已经被隐藏，则跳过
            if (childView.getVisibility() == View.GONE) {
                continue;
            }

            // measureChild takes this layout's padding off the specs before measuring the child.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            if (mCurrentLine == null) {
                mCurrentLine = new Line(validWidth, horizontalSpace);
                mCurrentLine.addView(childView);
                mLines.add(mCurrentLine);
            } else {
                // Example: with a width of 300, a space of 15 and three 100 px children, the first
                // child gives usedWidth 100. The second fits (100+15+100=215), but the third would
                // need 330, so it starts a new row.
                if (mCurrentLine.canAdd(childView)) {
                    mCurrentLine.addView(childView);
                } else {
                    mCurrentLine = new Line(validWidth, horizontalSpace);
                    mLines.add(mCurrentLine);
                    mCurrentLine.addView(childView);
                }
            }
        }

        // wrap模式下，计算容器的总高度
        int selfHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < mLines.size(); i++) {
            selfHeight += mLines.get(i).height;
        }
        // 计入各行垂直方向的间隔总和
        if (mLines.size() > 0) {
            // n rows have n-1 gaps; with no visible children the height is just the padding.
            selfHeight += (mLines.size() - 1) * verticalSpace;
        }

        // The width is the spec size, whatever its mode.
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft();

        for (int i = 0; i < mLines.size(); i++) {
            Line line = mLines.get(i);
            line.layout(left, top);

            top += (line.height + verticalSpace);
        }

    }

    /**
     * @ClassName: Line
     * @Description: 描述流式布局中的一行
     */
    private class Line {
        private int maxWidth;
        private int usedWidth;

        // 每行中所有childView的高度的最大值
        public int height;

        private int space;

        private List<View> mViews;

        public Line(int maxWidth, int space) {
            mViews = new ArrayList<View>();

            this.maxWidth = maxWidth;
            this.space = space;
        }

        public void addView(View childView) {
            int childMaxWidth = childView.getMeasuredWidth();
            int childMaxHeight = childView.getMeasuredHeight();

            // A first child wider than the row is allowed. usedWidth is clamped to maxWidth so the
            // row counts as full, but the child still keeps its measured width at layout.
            if (mViews.size() == 0) {
                // 第一个childView尺寸调整
                if (childMaxWidth > maxWidth) {
                    usedWidth = maxWidth;
                    height = childMaxHeight;
                } else {
                    usedWidth = childMaxWidth;
                    height = childMaxHeight;
                }
            } else {
                // Each later child adds one gap before it, matching the check in canAdd.
                usedWidth += (space + childMaxWidth);
                height = childMaxHeight > height ? childMaxHeight : height;
            }

            mViews.add(childView);
        }

        public boolean canAdd(View childView) {
            int childMaxWidth = childView.getMeasuredWidth();

            // 每行至少容纳一个childView
            if (mViews.size() == 0)
                return true;

            if (usedWidth + childMaxWidth + space <= maxWidth) {
                return true;
            }

            return false;
        }

        public void layout(int left, int top) {
            int currentLeft = left;

            for (int i = 0; i < mViews.size(); i++) {
                View childView = mViews.get(i);
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();

                // 在行内垂直居中
                int childTop = (int) ((height - childHeight) / 2.0f + 0.5) + top;

                childView.layout(currentLeft, childTop, currentLeft + childWidth, childTop + childHeight);

                // The running left edge advances by the child width plus one gap, the same amounts
                // used for usedWidth.
                currentLeft += (space + childWidth);
            }
        }
    }

}
