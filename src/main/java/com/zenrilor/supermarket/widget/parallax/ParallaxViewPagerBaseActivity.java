package com.zenrilor.supermarket.widget.parallax;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.zenrilor.supermarket.base.BaseActivity;

/**
 * Pager screen whose shared header moves with the scroll of the current page. Pages report their
 * scroll through ScrollTabHolder; only the page on screen moves the header.
 */
public abstract class ParallaxViewPagerBaseActivity extends BaseActivity implements ScrollTabHolder {

    protected ViewPager mViewPager;
    protected View mHeader;
    protected ParallaxFragmentPagerAdapter mAdapter;
    protected int mNumFragments;
    protected int mMinHeaderHeight;
    protected int mHeaderHeight;
    protected int mMinHeaderTranslation;

    protected abstract void initValues();

    protected abstract void scrollHeader(int scrollY);

    protected abstract void setupAdapter();

    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ParallaxViewPagerChangeListener(mViewPager, mAdapter, mHeader, this);
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            scrollHeader(getScrollY(view));
        }
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int x, int y, int oldx, int oldy, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            scrollHeader(view.getScrollY());
        }
    }

    /**
     * Scrolled distance of a list: rows above the first visible one count as its height, and once
     * the first row is gone the whole header height is counted too.
     */
    protected int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int headerHeight = firstVisiblePosition >= 1 ? mHeaderHeight : 0;
        return -c.getTop() + firstVisiblePosition * c.getHeight() + headerHeight;
    }
}
