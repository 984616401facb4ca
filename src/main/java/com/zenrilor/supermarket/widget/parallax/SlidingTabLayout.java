/*
 * Fills a horizontally scrolling strip with one text tab per adapter page and keeps a painted
 * underline and tab colours in step with the pager. Tab clicks go to the pager; pager callbacks
 * reach the strip through an inner listener, which forwards them on. setViewPager must be called
 * after the pager has its adapter, because the tabs are built from it at that moment.
 */
package com.zenrilor.supermarket.widget.parallax;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

/**
 * Tab bar for a ViewPager: one equal-width tab per page titled by getPageTitle, tapping a tab
 * switches the page, and an underline follows the pager. Page changes are passed on to the listener
 * set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the view's width so the weighted tabs have that width to share.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared before the null check, so passing null empties the strip but leaves
        // the previous pager's listener attached.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            // ViewPager keeps a single listener set this way, so other code wanting page events
            // must register through setOnPageChangeListener here.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // 12dp in pixels; at density 2.0 this is 24 px, with any fraction dropped by the cast.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            // A final copy gives each click listener its own index rather than the loop variable.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the space evenly: three tabs on a 900 px strip get 300
            // px each.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Sets the first underline and colours at the pager's current page without waiting for a
        // scroll.
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page and positionOffset the fraction of the way to the next
            // one, so the underline slides between them while dragging.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // An offset of 0 snaps the underline exactly under the chosen tab.
            mTabStrip.onViewPagerPageChanged(position, 0f);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private final int mSelectedColor;
        private final int mNormalColor;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the underline would never be
            // painted.
            setWillNotDraw(false);
            mSelectedColor = context.getResources().getColor(R.color.zxr_orange);
            mNormalColor = context.getResources().getColor(R.color.gray_text);
            mIndicatorPaint.setColor(mSelectedColor);
            mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            // The tab whose colour is highlighted is the nearest page: position 1 with offset 0.6
            // rounds to 2, so the next tab lights up once the drag is past halfway.
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextColor(i == Math.round(position + positionOffset) ? mSelectedColor : mNormalColor);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Skips drawing when the position has no tab, for example when the strip is still
            // empty.
            if (mSelectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            // Moves right by the offset times the tab width: a 300 px tab at left 300 with offset
            // 0.5 gives 450, halfway to the next tab, which assumes equal widths.
            float left = selected.getLeft() + mSelectionOffset * selected.getWidth();
            // A band mIndicatorHeight tall along the strip's bottom edge, as wide as one tab.
            canvas.drawRect(left, getHeight() - mIndicatorHeight, left + selected.getWidth(), getHeight(), mIndicatorPaint);
        }
    }
}
