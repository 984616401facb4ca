/*
 * Keeps the page that is coming into view of a ViewPager aligned with a header shared by all
 * pages. On each partial scroll and on each selection, it looks up that page's holder in the
 * adapter's holder array. It then passes the header's visible height and full height to
 * adjustScroll. Holders are used only once the array holds as many entries as the adapter count
 * recorded when this listener was built.
 */
package com.zenrilor.supermarket.widget.parallax;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class ParallaxViewPagerChangeListener implements ViewPager.OnPageChangeListener {

    public static final String TAG = "ParallaxViewPagerChangeListener";
    protected ViewPager mViewPager;
    protected ParallaxFragmentPagerAdapter mAdapter;
    protected int mNumFragments;
    protected View mHeader;
    protected Context context;

    public ParallaxViewPagerChangeListener(ViewPager viewPager, ParallaxFragmentPagerAdapter adapter, View header,Context context) {
        mViewPager = viewPager;
        mAdapter = adapter;
        mNumFragments = mAdapter.getCount();
        mHeader = header;
        this.context=context;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int current = mViewPager.getCurrentItem();

        // An offset of zero means the pager is resting on a page. When dragging back (position
        // below current), page position appears; otherwise page position + 1 appears. For example,
        // with current 2, position 2 and a positive offset, holder 3 is adjusted.
        if (positionOffsetPixels > 0) {
            SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter.getScrollTabHolders();
            if (scrollTabHolders == null || scrollTabHolders.size() != mNumFragments) {
                return;
            }
            ScrollTabHolder currentHolder;
            if (position < current) {
                currentHolder = scrollTabHolders.valueAt(position);
            } else {
                currentHolder = scrollTabHolders.valueAt(position + 1);
            }
            // Visible header height is height plus translationY, so a 300 px header translated by
            // -120 gives 180.
            currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
            Log.i("scroll111",(int) (mHeader.getHeight() + mHeader.getTranslationY())+" , "+mHeader.getHeight());
        }
    }

    @Override
    public void onPageSelected(int position) {
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter.getScrollTabHolders();

        if (scrollTabHolders == null || scrollTabHolders.size() != mNumFragments) {
            return;
        }

        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
    }

}
