/*
 * Horizontal-list RecyclerView that watches for a leftward drag once the last item is fully shown.
 * While the finger moves, it shifts the last attached child by up to 20 px of right margin, and
 * when the finger lifts it calls a load-more listener. A scroll listener records the direction of
 * the latest scroll and, whenever scrolling goes idle, decides whether the list sits at its end.
 * onTouchEvent reads that flag together with the down position kept in lastX. The layout manager
 * must be a LinearLayoutManager, and at least one child must be attached when the end-state
 * gesture runs.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class RecycleViewLoadMoreLayout extends RecyclerView {
    private boolean isSlidingToLast = false;    //是否向右滚动
    private boolean isScrollEnd = false;        //滚动是否到终点
    private OnLoadMoreListener mOnLoadMoreListener;
    private Scroller mScroller;
    /**
     * Rounded x of the latest down event, or 0 when no gesture is active; the move and up branches
     * both read it.
     */
    int lastX;

    public RecycleViewLoadMoreLayout(Context context) {
        this(context, null);
    }

    public RecycleViewLoadMoreLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleViewLoadMoreLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI() {
        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast throws ClassCastException if the list uses any other kind of layout
                // manager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Both conditions must hold: the last adapter position (itemCount - 1) is
                    // completely visible, and the scroll that just ended moved with positive dx.
                    // With 10 items, position 9 must be fully shown. Any other idle state clears
                    // the flag.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 && isSlidingToLast) {
                        isScrollEnd = true;
                    } else {
                        isScrollEnd = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dx > 0) {
                    //大于0表示正在向右滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向左滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Adding 0.5 before truncating rounds to the nearest pixel, so 120.6 becomes 121.
                lastX = (int) (e.getX() + 0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) (e.getX() + 0.5f);
                // A lastX of 0 means no down was recorded; it is reset to 0 on every up or cancel.
                if (lastX == 0)
                    lastX = x;
                // Example: a down at 500 and a move to 488 give a margin of 12. A later move to
                // 470 gives 30, which updateLastView ignores, so the margin stays 12.
                if (isScrollEnd && x < lastX) {
                    // 在end状态的时候，开始左滑
                    updateLastView(Math.abs(x - lastX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last child's margin is cleared before any load is requested.
                if (isScrollEnd)
                    resetLastView();
                // Only a real up counts, not a cancel, and only when the finger ends left of where
                // it went down.
                if (e.getAction() == MotionEvent.ACTION_UP && isScrollEnd && e.getX() < (lastX)) {
                    // 用户手指抬起，也判定为加载
                    if (mOnLoadMoreListener != null)
                        mOnLoadMoreListener.onLoadMore();
                }
                lastX = 0;
                break;
        }
        // Returning the superclass result keeps normal scrolling and flinging working alongside
        // the gesture.
        return super.onTouchEvent(e);
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void computeScroll() {
        // While mScroller is animating, each frame copies its current x into the last child's
        // right margin and requests another frame, so the margin follows the decelerating curve.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            View view = getChildAt(getChildCount() - 1);
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.rightMargin = mScroller.getCurrX();
            view.setLayoutParams(params);
            postInvalidate();
        }
        super.computeScroll();
    }

    private void updateLastView(int rightMargin) {
        // Distances above 20 px return early and leave the margin as it was, which caps the pull
        // at 20 px.
        if (rightMargin > 20)
            return;
        View view = getChildAt(getChildCount() - 1);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.rightMargin = (int) rightMargin;
        view.setLayoutParams(params);
    }

    private void resetLastView() {
        View view = getChildAt(getChildCount() - 1);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.rightMargin = 0;
        view.setLayoutParams(params);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
