/*
 * FragmentPagerAdapter that serves the fragments of the given list, kept by reference, one per
 * position; a null list gives zero pages.
 */
package com.zenrilor.supermarket.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragments;

    public ViewPageAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager has no fragment yet for
        // that position. After a restore, the page on screen can be a different instance from the
        // one in the list.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return null == mFragments ? 0 : mFragments.size();
    }
}
