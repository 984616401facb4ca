/*
 * A MongoPullToRefreshOrLoadMoreListView whose init hook only sets a transparent cache colour
 * hint, drops the long-click listener, creates the inflater in the inherited mInflater field and
 * registers the view as its own scroll listener.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zenrilor.supermarket.R;

public class OnlyLoadMoreListView extends MongoPullToRefreshOrLoadMoreListView{
    public OnlyLoadMoreListView(Context context) {
        super(context);
    }

    public OnlyLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlyLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void init(Context context) {
        setCacheColorHint(context.getResources().getColor(R.color.clear));
        setOnLongClickListener(null);
        mInflater = LayoutInflater.from(context);
        // The view takes its own scroll events through the OnScrollListener methods it inherits.
        setOnScrollListener(this);
    }
}
