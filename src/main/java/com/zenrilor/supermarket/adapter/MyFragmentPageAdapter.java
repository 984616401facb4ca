package com.zenrilor.supermarket.adapter;

import android.support.v4.app.FragmentManager;

import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.fragment.adapter.ViewPageAdapter;

import java.util.ArrayList;

/**
 * Pager over a list of BaseFragment pages; the same adapter as ViewPageAdapter.
 */
public class MyFragmentPageAdapter extends ViewPageAdapter {

    public MyFragmentPageAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
