/*
 * Merges one page of loaded items into the list behind an XListView. Page 1 replaces the list's
 * contents and later pages append to it. The adapter is then notified, and pull-to-load is
 * switched on or off depending on whether more data is expected. An empty result shows a drawable
 * resource as the view's background.
 */
package com.branedor.lib.util;

import android.widget.BaseAdapter;

import com.branedor.lib.ui.view.xlist.XListView;

import java.util.List;

public class ListViewUtil {

	public static <T> void addItem(XListView lvXListView, BaseAdapter adapter,
			long pageIndex, List<T> list, List<T> listNew, long totalCount) {
	}

	public static <T> void addItem(XListView lvXListView, BaseAdapter adapter,
			long pageIndex, List<T> list, List<T> listNew, int resImgId) {
		// A null page returns before stopRefresh and stopLoadMore, so the refresh and load-more
		// indicators stay as they were.
		if (listNew == null) {
			return;
		}
		lvXListView.stopRefresh();
		lvXListView.stopLoadMore();
		// Page 1 is a refresh, so earlier items are cleared rather than duplicated.
		if (pageIndex == 1) {
			list.clear();
		}
		list.addAll(listNew);
		adapter.notifyDataSetChanged();
		// 本页不足30条时不再加载更多
		if (listNew.size() < 30) {
			// A full page of exactly 30 keeps loading enabled; a page of 29 disables it.
			lvXListView.setPullLoadEnable(false);
		} else {
			lvXListView.setPullLoadEnable(true);
		}
		if (list.size() == 0) {
			lvXListView.setBackgroundResource(resImgId);
		}
	}

	public static <T> void addItem(XListView lvXListView, BaseAdapter adapter,
			long pageIndex, List<T> list, List<T> listNew, long totalCount,
			int resImgId) {
		if (listNew == null) {
			return;
		}
		lvXListView.stopRefresh();
		lvXListView.stopLoadMore();
		if (pageIndex == 1) {
			list.clear();
		}
		list.addAll(listNew);
		adapter.notifyDataSetChanged();
		// The running total is compared with the server count. For example, with totalCount 45 and
		// 30 items per page, loading stays enabled at 30 items and is disabled at 45.
		if (list.size() >= totalCount) {
			lvXListView.setPullLoadEnable(false);
		} else {
			lvXListView.setPullLoadEnable(true);
		}
		if (list.size() == 0) {
			lvXListView.setBackgroundResource(resImgId);
		}
	}
}
