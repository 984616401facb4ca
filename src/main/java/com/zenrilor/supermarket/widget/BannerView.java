/*
 * A ViewPager that, once given an enclosing list through setParentView, stops that list from
 * intercepting its touch gestures. clear drops the adapter, child views and stored references.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class BannerView extends ViewPager {
	
	private int mNum = 1;
	
	private Context mContext;
	private ViewGroup mListView;
	
	public BannerView(Context context) {
		super(context);
		mContext = context;
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(mListView != null) {
			// Repeated on every event because ViewGroup clears this flag at each new touch-down.
			mListView.requestDisallowInterceptTouchEvent(true); //拦截ListView 
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	public void setParentView(ListView listView, int num) {
		// Counts below 1, such as 0 or -3, are stored as 1.
		if(num <= 0)num = 1;
		mNum = num;
		mListView = listView;
	}
	
	
	public void clear() {
		setAdapter(null);
		this.removeAllViews();
		mListView = null;
		mContext = null;
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return super.canScroll(v, checkV, dx, x, y);
	}
	

	
}
