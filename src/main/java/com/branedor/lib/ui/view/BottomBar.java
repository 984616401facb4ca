/*
 * Stacks a BottomTabBar and a row of indicator dots in one FrameLayout, with the dot row added
 * second so it draws over the tabs. initRedPoints fills the row with hidden dots of equal weight,
 * and setRedPointVisibleAt shows or hides one dot by index. BottomTabBar items also take weight 1,
 * so dot i sits over tab i when the counts match.
 */
package com.branedor.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenrilor.supermarket.R;

public final class BottomBar extends FrameLayout {
	private BottomTabBar tabBar;
	private LinearLayout redPointLayout;

	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initChildView();
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChildView();
	}

	public BottomBar(Context context) {
		super(context);
		initChildView();
	}

	// 初始化子View
	private void initChildView() {
		// Clears any existing children so the tab bar and the dot row each exist once.
		removeAllViews();
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		tabBar = new BottomTabBar(getContext());
		addView(tabBar, params);

		redPointLayout = new LinearLayout(getContext());
		addView(redPointLayout, params);
	}

	// 设置提示符数目
	public void initRedPoints(int count) {
		redPointLayout.removeAllViews();
		// Width 0 with weight 1 splits the row evenly; for example, 4 dots in a 400px row get
		// 100px each.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.zxr_bottom_notice_red_point, redPointLayout, false);
			redPointLayout.addView(view, params);
			// INVISIBLE rather than GONE keeps each dot's slot, so the other dots do not shift
			// when one is shown.
			view.setVisibility(View.INVISIBLE);
		}
	}

	// 设置指定的提示符是否显示
	public void setRedPointVisibleAt(boolean visible, int position) {
		// Indexes outside 0..count-1 are ignored, and so is any index before initRedPoints has
		// added dots.
		if (position >= 0 && position < redPointLayout.getChildCount()) {
			redPointLayout.getChildAt(position).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public BottomTabBar getTabBar() {
		return tabBar;
	}

}
