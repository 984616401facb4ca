/*
 * Host page for completed orders: it places one PYWCFragment as a child in frame_ywc and passes
 * refresh requests on to it.
 */
package com.zenrilor.supermarket.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseFragment;

/**
 * 已完成订单页: 内嵌 PYWCFragment (按关键字、起止日期搜索, 分页加载).
 */
public class YWCFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_ywc_host, null);
    }

    @Override
    protected void initView() {
        // 页面视图重建时已完成列表仍在, 只在第一次添加
        if (getYwcFragment() == null) {
            // commit is asynchronous, so a refreshTheData call made right after the first initView
            // can find no child yet and do nothing.
            getChildFragmentManager().beginTransaction().add(R.id.frame_ywc, new PYWCFragment()).commit();
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
    }

    /**
     * The child is looked up by container id instead of kept in a field, so the instance the
     * fragment manager restores is found too.
     */
    private PYWCFragment getYwcFragment() {
        return (PYWCFragment) getChildFragmentManager().findFragmentById(R.id.frame_ywc);
    }

    /**
     * 重新加载第一页
     */
    public void refreshTheData() {
        // When no child is attached yet, the request is dropped.
        PYWCFragment ywcFragment = getYwcFragment();
        if (ywcFragment != null) {
            ywcFragment.refreshTheData();
        }
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }
}
