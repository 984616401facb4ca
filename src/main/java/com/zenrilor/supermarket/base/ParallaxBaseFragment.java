/*
 * Base for the list pages of a ViewPager under a parallax header. onCreateView runs createView,
 * initView, initEvent and initData in that order and returns contentView. So createView must set
 * contentView, and listView must be set before setListViewOnScrollListener or adjustScroll can act
 * on it. List scrolling goes to the host activity, tagged with this page's pager position. The
 * host calls adjustScroll back to line the list up with the header.
 */
package com.zenrilor.supermarket.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.parallax.ScrollTabHolder;
import com.branedor.lib.network.task.TaskManager;

/**
 * 视差头部 ViewPager 中的列表页: 列表滚动报告给宿主页面, 切换页面时按头部高度对齐列表.
 */
public abstract class ParallaxBaseFragment extends Fragment implements ScrollTabHolder {

    protected View contentView;
    protected MongoPullToRefreshOrLoadMoreListView listView;
    protected TaskManager taskManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(inflater);
        initView();
        initEvent();
        initData();
        return contentView;
    }

    protected abstract void createView(LayoutInflater inflater);

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    protected abstract int getLoadAction();

    protected abstract String getLoadText();

    /**
     * This only works once createView has set contentView; before that it throws
     * NullPointerException.
     */
    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Created on first use and then reused, so each fragment has one TaskManager.
     */
    public TaskManager getTaskManager() {
        if (taskManager == null) {
            taskManager = TaskManager.getInstance(3);
        }
        return taskManager;
    }

    /**
     * 把列表滚动交给宿主页面移动头部; 列表自身的加载更多照常收到滚动状态.
     */
    protected void setListViewOnScrollListener() {
        // When the host is not a ScrollTabHolder, the method returns early and the list keeps
        // whatever scroll listener it already had.
        if (!(getActivity() instanceof ScrollTabHolder)) {
            return;
        }
        final ScrollTabHolder holder = (ScrollTabHolder) getActivity();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // setOnScrollListener replaces any listener the list had, which is why the state
                // is passed back to the list here by hand.
                listView.setScrollChange(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The page position lets the host know which page scrolled, so it can ignore pages
                // that are not showing.
                holder.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getPagePosition());
            }
        });
    }

    /**
     * FragmentPagerAdapter 的页面 tag 为 "android:switcher:视图id:位置"
     */
    private int getPagePosition() {
        // For example, the tag "android:switcher:100:2" gives 2. A fragment with no tag gives -1,
        // and a tag whose last part is not a number throws NumberFormatException.
        String tag = getTag();
        return tag == null ? -1 : Integer.parseInt(tag.substring(tag.lastIndexOf(':') + 1));
    }

    /**
     * 头部可见高度为 scrollHeight 时, 列表顶端上移 headerHeight - scrollHeight.
     */
    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        if (listView == null) {
            return;
        }
        // This always jumps to row 0. For example, with headerHeight 300 and scrollHeight 120, row
        // 0 is placed at -180, which hides the list's top by as much as the header has collapsed.
        listView.setSelectionFromTop(0, scrollHeight - headerHeight);
    }

    /**
     * Pages ignore these two callbacks; they exist only to satisfy ScrollTabHolder, whose real
     * handling is in the host.
     */
    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int x, int y, int oldx, int oldy, int pagePosition) {
    }
}
