/*
 * Builds a segmented tab strip inside a RadioGroup. setTabs rebuilds all children, inserting a 1px
 * divider view between neighbouring buttons and giving button k the id k+1. Because dividers are
 * also children, lookups go by id through findViewById, not by child position. The check-change
 * listener turns the id back into a 0-based index, stores it in tabSelection and forwards it to
 * OnTabChangedListener.
 */
package com.branedor.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrilor.supermarket.R;

/**
 * iPhone风格的选项卡条
 */
@Deprecated
public final class IOSTabBar extends RadioGroup {
	/**
	 * Stays -1 until a tab is checked after setTabs, and setTabs does not reset it.
	 */
	private int tabSelection = -1;// 选中的索引（从0开始）
	private OnTabChangedListener onTabChangedListener;

	public IOSTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.zxr_shape_head_tab_bg);
		setOrientation(RadioGroup.HORIZONTAL);
	}

	public IOSTabBar(Context context) {
		super(context);
		setBackgroundResource(R.drawable.zxr_shape_head_tab_bg);
		setOrientation(RadioGroup.HORIZONTAL);
	}

	// 设置tab改变监听器
	public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
		this.onTabChangedListener = onTabChangedListener;
	}

	// 设置每一个tab
	public void setTabs(CharSequence... tabs) {
		removeAllViews();
		if (tabs != null && tabs.length > 0) {
			for (int index = 0, length = tabs.length; index < length; index++) {
				// A divider goes before every tab but the first, so n tabs make 2n-1 children.
				if(index > 0)
				{
					View view = new View(getContext());
					view.setBackgroundResource(R.color.zxr_orange);
					// getHeight is 0 before the first layout pass, so the divider falls back to
					// MATCH_PARENT.
					if(getHeight() > 0)
						addView(view, new LayoutParams(1, getHeight()));
					else
						addView(view, new LayoutParams(1, LayoutParams.MATCH_PARENT));
				}
				
				RadioButton radioButton = (RadioButton) LayoutInflater.from(
						getContext()).inflate(R.layout.zxr_head_tab_item, this, false);
				LayoutParams params = new LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1);
				addView(radioButton, params);
				radioButton.setText(tabs[index]);

				// With three tabs the backgrounds are left, middle, right; a single tab gets the
				// left background.
				if(index <= 0)
				{
					radioButton.setBackgroundResource(R.drawable.zxr_selector_head_tab_left);
				}else if(index < tabs.length - 1)
				{
					radioButton.setBackgroundResource(R.drawable.zxr_selector_head_tab_middle);
				}else{
					radioButton.setBackgroundResource(R.drawable.zxr_selector_head_tab_right);
				}

				radioButton.setId(index + 1);
			}
		}

		// The listener is attached only here, so checks made before the first setTabs call are not
		// recorded or reported.
		setOnCheckedChangeListener(onCheckedChange);
	}

	// 设置Tab文字
	public void setTabTextAt(CharSequence tabText, int index) {
		// An index with no matching button, such as one beyond the tab count, is ignored.
		RadioButton radioButton = (RadioButton) findViewById(index + 1);
		if(radioButton != null)
			radioButton.setText(tabText);
	}

	// 设置Tab文字大小
	public void setTabTextSize(float textSizePx) {
		// Scans ids 1 to childCount, which is 2n-1 for n tabs, and stops at the first missing id,
		// that is, after id n.
		for(int index = 1, length = getChildCount() + 0; index <= length; index++)
		{
			RadioButton radioButton = (RadioButton) findViewById(index);
			if(radioButton != null)
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
			else
				break;
		}
	}

	// 设置选中项
	public void setTabSelection(int index) {
		RadioButton radioButton = (RadioButton) findViewById(index + 1);
		if(radioButton != null)
			radioButton.setChecked(true);
	}

	// 得到选择的索引
	public int getTabSelection() {
		return tabSelection;
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Buttons carry ids 1..n, so checkedId 1 is reported as index 0.
			tabSelection = checkedId - 1;
			if (onTabChangedListener != null) {
				onTabChangedListener.onTabChanged(tabSelection);
			}
		}
	};

	// Tab改变监听器
	public interface OnTabChangedListener {
		public void onTabChanged(int index);
	}
}
