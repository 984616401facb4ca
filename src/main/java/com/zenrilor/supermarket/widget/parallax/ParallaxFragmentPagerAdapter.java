/*
 * Creates a fixed number of pager fragments and records each one in a position-keyed sparse array
 * as the pager instantiates it, so the host can reach the page at any position. The constructor
 * sets the page count and nothing changes it afterwards.
 */
package com.zenrilor.supermarket.widget.parallax;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

/**
 * Fragment pager whose pages are ScrollTabHolders; each page is registered under its position as
 * it is instantiated.
 */
public abstract class ParallaxFragmentPagerAdapter extends FragmentPagerAdapter {

    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<>();
    private int mNumFragments;

    public ParallaxFragmentPagerAdapter(FragmentManager fm, int numFragments) {
        super(fm);
        mNumFragments = numFragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // The cast throws ClassCastException if getItem returns a fragment that is not a
        // ScrollTabHolder; instantiating a position again overwrites its earlier entry.
        mScrollTabHolders.put(position, (ScrollTabHolder) object);
        return object;
    }

    @Override
    public int getCount() {
        return mNumFragments;
    }

    /**
     * Returns the live field, not a copy, so callers also see entries registered later.
     */
    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }
}
