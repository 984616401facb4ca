/*
 * Load-more runs on three flags: can-load, auto-load and loading. The footer is built once, on the
 * first setCanLoadMore(true), and every flag change calls updateFooter to set its spinner and tip
 * text. onLoadMore sets the loading flag before calling the listener, so further scroll or tap
 * triggers are ignored until onLoadMoreComplete clears it.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

/**
 * ListView with a built-in head row (collapsed; refreshing is done by the SwipeRefreshLayout around
 * it, so item positions start at 1) and a "load more" footer that appears once load-more is enabled.
 * Reaching the end of the list while idle (or tapping the footer when auto load is off) calls
 * OnLoadMoreListener.onLoadMore until onLoadMoreComplete.
 */
public class MongoPullToRefreshOrLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    protected LayoutInflater mInflater;
    private View mFooterView;
    private LinearLayout mEndRootView;
    private ProgressBar mEndLoadProgressBar;
    private TextView mEndLoadTipsTextView;

    /**
     * False by default, so no footer exists and scrolling never loads until setCanLoadMore(true)
     * is called.
     */
    private boolean mCanLoadMore;
    private boolean mIsAutoLoadMore = true;
    private boolean mIsLoadingMore;
    private OnLoadMoreListener mLoadMoreListener;
    private OnCheckFirstNumber mOnCheckFirstNumber;

    public MongoPullToRefreshOrLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public MongoPullToRefreshOrLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MongoPullToRefreshOrLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        setCacheColorHint(context.getResources().getColor(R.color.clear));
        mInflater = LayoutInflater.from(context);
        // Added here in init so it comes before any setAdapter call, which ListView requires on
        // older platforms.
        addHeaderView(new LinearLayout(context), null, false);
        // An owner that sets another OnScrollListener replaces this one, and auto loading then
        // depends on that owner forwarding states.
        setOnScrollListener(this);
    }

    private void addLoadMoreFooter() {
        Context context = getContext();
        // A 12dp padding, e.g. 36px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mEndRootView = new LinearLayout(context);
        mEndRootView.setGravity(Gravity.CENTER);
        mEndRootView.setPadding(0, padding, 0, padding);
        mEndLoadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mEndRootView.addView(mEndLoadProgressBar);
        mEndLoadTipsTextView = new TextView(context);
        mEndLoadTipsTextView.setPadding(padding, 0, 0, 0);
        mEndRootView.addView(mEndLoadTipsTextView);
        mEndRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap loads only in manual mode, since in auto mode reaching the end triggers
                // the load, and a running load blocks a second one.
                if (mCanLoadMore && !mIsAutoLoadMore && !mIsLoadingMore) {
                    onLoadMore();
                }
            }
        });
        // The root sits in a container so hiding it collapses the footer row.
        FrameLayout container = new FrameLayout(context);
        container.addView(mEndRootView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterView = container;
        // Not selectable, so the footer row gets no highlight and no item clicks.
        addFooterView(mFooterView, null, false);
        updateFooter();
    }

    private void updateFooter() {
        // Nothing to update before the first setCanLoadMore(true) has built the footer.
        if (mEndRootView == null) {
            return;
        }
        mEndLoadProgressBar.setVisibility(mIsLoadingMore ? VISIBLE : GONE);
        if (mIsLoadingMore) {
            mEndLoadTipsTextView.setText("加载中...");
        } else if (mCanLoadMore) {
            mEndLoadTipsTextView.setText(mIsAutoLoadMore ? "上拉加载更多" : "点击加载更多");
        } else {
            mEndLoadTipsTextView.setText("没有更多了");
        }
    }

    private void onLoadMore() {
        // Without a listener the loading flag stays false, so the footer keeps its idle text.
        if (mLoadMoreListener != null) {
            mIsLoadingMore = true;
            updateFooter();
            mLoadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        // Turning load-more off keeps the footer and only switches its text to the no-more
        // message; the footer is never removed.
        mCanLoadMore = canLoadMore;
        if (mCanLoadMore && mFooterView == null) {
            addLoadMoreFooter();
        }
        updateFooter();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mIsAutoLoadMore = autoLoadMore;
        updateFooter();
    }

    /**
     * Owners must call this when a load ends, whether it succeeded or failed, or further loads
     * stay blocked.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        updateFooter();
    }

    public void setEndRootViewVisibility(boolean visible) {
        // Does nothing before the footer exists and leaves the load flags untouched.
        if (mEndRootView != null) {
            mEndRootView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setOnCheckFirstNumber(OnCheckFirstNumber onCheckFirstNumber) {
        mOnCheckFirstNumber = onCheckFirstNumber;
    }

    /**
     * Scroll-state hook for owners that replace this view's OnScrollListener with their own.
     */
    public void setScrollChange(int scrollState) {
        // The last visible position must be the final row, which is the footer; for example, with
        // the header, 10 items and the footer, getCount() is 12, so position 11 must be on screen.
        if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore && mIsAutoLoadMore && !mIsLoadingMore
                && mFooterView != null && getLastVisiblePosition() == getCount() - 1) {
            onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        setScrollChange(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reports the first visible position on every scroll, and because the header counts, 0
        // means the header row.
        if (mOnCheckFirstNumber != null) {
            mOnCheckFirstNumber.getFirstNumber(firstVisibleItem);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnCheckFirstNumber {
        void getFirstNumber(int firstVisibleItem);
    }
}
