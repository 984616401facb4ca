/*
 * Lays out tab buttons in a horizontal RadioGroup and reports the checked tab as a 0-based index.
 * addTabItem sets each button's id to its 1-based position, and the check-change listener
 * subtracts 1 to get the index back. The listener stores that index in tabSelection and forwards
 * it to OnTabChangedListener. setTabSelection(index, true) checks a tab without notifying, by
 * setting the shared isNoListener flag around the check.
 */
package com.branedor.lib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrilor.supermarket.R;

/**
 * iPhone风格的底部条
 */
public final class BottomTabBar extends RadioGroup {
	/**
	 * Stays -1 until the first check-change callback runs.
	 */
	private int tabSelection = -1;// 选中的索引（从0开始）
	private OnTabChangedListener onTabChangedListener;

	public BottomTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(RadioGroup.HORIZONTAL);
		// onCheckedChange is a field initializer, so it is already assigned when the constructor
		// body runs.
		setOnCheckedChangeListener(onCheckedChange);
	}

	public BottomTabBar(Context context) {
		super(context);
		setOrientation(RadioGroup.HORIZONTAL);
		setOnCheckedChangeListener(onCheckedChange);
	}

	// 设置tab改变监听器
	public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
		this.onTabChangedListener = onTabChangedListener;
	}

	// 添加选项卡
	public void addTabItem(CharSequence text, int topDrawable) {
		RadioButton radioButton = (RadioButton) LayoutInflater.from(
				getContext()).inflate(R.layout.zxr_bottom_tab_item, this, false);
		radioButton.setText(text);
		radioButton.setBackgroundColor(Color.TRANSPARENT);
		radioButton.setCompoundDrawablesWithIntrinsicBounds(0, topDrawable, 0, 0);

		LayoutParams params = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1);
		addView(radioButton, params);
		// Set after addView so getChildCount equals this button's 1-based position; the third tab
		// gets id 3 and is reported as index 2. This mapping holds only while tab buttons are the
		// only children.
		radioButton.setId(getChildCount());
	}

	private boolean isNoListener = false;
	// 设置底部条选中项
	public void setTabSelection(int index) {
		setTabSelection(index, false);
	}

	// 设置底部条选中项
	public void setTabSelection(int index, boolean isNoListener) {
		// When true, the check change made by this call skips the listener; the flag is cleared
		// again before returning.
		this.isNoListener = isNoListener;
		// getChildAt returns null for an out-of-range index, so no tab is checked and tabSelection
		// is left unchanged.
		RadioButton button = (RadioButton) getChildAt(index);
		if (button != null) {
			button.setChecked(true);
		}
		this.isNoListener = false;
	}

	// 得到选择的索引
	public int getTabSelection() {
		return tabSelection;
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			tabSelection = checkedId - 1;
			if(onTabChangedListener != null && !isNoListener)
				onTabChangedListener.onTabChanged(tabSelection);
			// Clears the flag here too, so a suppressed callback never silences a later one.
			if(isNoListener)
				isNoListener = false;
		}
	};

	// Tab改变监听器
	public interface OnTabChangedListener {
		public void onTabChanged(int index);
	}
}
