/*
 * Callbacks for pages under a shared parallax header: aligning to the header's visible height and
 * reporting list or scroll-view scrolling per page.
 */
package com.zenrilor.supermarket.widget.parallax;

import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollTabHolder {
	void adjustScroll(int scrollHeight, int headerHeight);
	void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
	
	void onScrollViewScroll(ScrollView view, int x, int y, int oldx, int oldy, int pagePosition);
}
