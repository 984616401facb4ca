package com.branedor.lib.ui.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a "load more" footer shown while loading more is enabled; the footer reads
 * "loading" from a tap until stopLoadMore().
 */
public class XListView extends ListView {

	private static final String TEXT_MORE = "查看更多";

	private static final String TEXT_LOADING = "正在加载...";

	private final TextView footer;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(pad, pad, pad, pad);
		footer.setText(TEXT_MORE);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				footer.setText(TEXT_LOADING);
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** The list has no pull-down header, so there is no refresh state to end. */
	public void stopRefresh() {
	}

	public void stopLoadMore() {
		footer.setText(TEXT_MORE);
	}
}
