/*
 * Wraps a title bar view with a left and a right ActionContainer, found by their ids, and routes
 * all clicks to one OnTitleBarClickListener. Taps on the bar itself go to onTitleClick, taps on
 * left buttons go to onTitleLeftClick, and taps on right buttons go to onTitleRightClick. All
 * three paths share checkClickDuration, so one throttle covers the whole bar. The add and set
 * methods create buttons through the containers, then fetch the new view back by its action code
 * to set its text or icon. addSearchAction ties the search entry's show and hide events to hiding
 * and restoring the other buttons.
 */
package com.branedor.lib.ui.titlebar;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.branedor.lib.ui.view.ViewGroupProxy;

/**
 * 功能：titlebar的封装类
 */
public final class TitleBar extends ViewGroupProxy {

	/**
	 * Time in milliseconds of the last click on any part of the bar, whether or not that click was
	 * accepted.
	 */
	private long lastClickTime;

	public static final int ACTION_UNKNOWN = 99;// 未知按钮

	public static final int ACTION_HIDDEN = -1;

	/** 左边 */
	public static final int ACTION_LEFT_BACK = 11;// 返回键
	public static final int ACTION_LEFT_TOGGLE = 12;// 左上角的小按钮

	/** 右边 */
	public static final int ACTION_RIGHT_BTN = 31;
	/**
	 * Not public, so only code in this package, which includes ActionContainer, can use this code.
	 */
	protected static final int ACTION_SEARCH = 32;
	public static final int ACTION_RIGHT_ICON = 33;

	private final ActionContainer actionLeft;
	private final ActionContainer actionRight;

	private OnTitleBarClickListener listener;

	public TitleBar(final View titleBar) {
		super(titleBar);
		titleBar.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View view) {
				if (checkClickDuration() && listener != null) {
					listener.onTitleClick(view);
				}
			}
		});
		this.actionLeft = new ActionContainer(findViewById(R.id.layTitleLeft));
		this.actionLeft.setActionItemClick(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				if (checkClickDuration() && listener != null) {
					listener.onTitleLeftClick(view);
				}
			}
		});

		this.actionRight = new ActionContainer(findViewById(R.id.layTitleRight));
		this.actionRight.setActionItemClick(new View.OnClickListener() {

			public void onClick(final View view) {
				if (checkClickDuration() && listener != null) {
					listener.onTitleRightClick(view);
				}
			}
		});

	}

	public static interface OnTitleBarClickListener {
		public void onTitleClick(View titleBar);

		public void onTitleLeftClick(View view);

		public void onTitleRightClick(View view);
	}

	/**
	 * 
	 * @param listener
	 *            clicks within 1s of the previous one are ignored
	 * @return this
	 */
	public TitleBar setOnTitleBarClickListener(final OnTitleBarClickListener listener) {
		this.listener = listener;
		return this;
	}

	private boolean checkClickDuration() {
		// nanoTime is monotonic, so the measured gap is unaffected by changes to the wall clock;
		// the division converts nanoseconds to milliseconds.
		long current = System.nanoTime() / 1000000;
		boolean clickOk = (current - this.lastClickTime) > (1000);// 1s
		// This is updated even when a click is rejected, so a rejected click restarts the window.
		// Clicks at 5000, 5900 and 6800 ms let only the first through, since each gap is 900 ms.
		// Clicks at 5000, 5600 and 6700 ms let the first and third through.
		this.lastClickTime = current;
		return clickOk;
	}

	public ActionContainer getLeft() {
		return this.actionLeft;
	}

	public View setLeftAction(final int action) {
		// Clearing first keeps at most one button on the left, so the lookup returns the view just
		// added. A code that addAction ignores leaves the left side empty and returns null.
		this.actionLeft.removeAllAction();
		this.actionLeft.addAction(action);
		return this.actionLeft.getActionView(action);
	}

	public void setLeftText(final CharSequence text) {
		final TextView tv = (TextView) this.actionLeft.getActionView(ACTION_LEFT_BACK);
		if (tv != null) {
			tv.setText(text);
		}
	}

	public ActionContainer getRight() {
		return this.actionRight;
	}

	/**
	 * Appends without removing anything. getActionView returns the newest view with this code,
	 * which is the one just added; for a code that addAction ignores, it returns an older view
	 * with that tag, or null.
	 */
	public View addRightAction(final int action) {
		this.actionRight.addAction(action);
		return this.actionRight.getActionView(action);
	}

	/**
	 * 
	 * @param text
	 * @return null:add Fail
	 */
	public View addRightText(final CharSequence text) {
		// Null or empty text adds nothing and returns null.
		if (!TextUtils.isEmpty(text)) {
			this.actionRight.addAction(ACTION_RIGHT_BTN);
			final TextView tv = (TextView) this.actionRight.getActionView(ACTION_RIGHT_BTN);
			if (tv != null) {
				tv.setText(text);
			}
			return tv;
		}
		return null;
	}

	public View addRightIcon(final int iconRes) {
		this.actionRight.addAction(ACTION_RIGHT_ICON);
		final ImageButton ibtn = (ImageButton) this.actionRight.getActionView(ACTION_RIGHT_ICON);
		if (ibtn != null) {
			ibtn.setImageResource(iconRes);
		}
		return ibtn;
	}

	/**
	 * Add Search/ViewList Action
	 * 
	 * <pre>
	 * TitleBar.getRight().removeAllAction();
	 * TitleBar.addSearchAction(null, null);
	 * </pre>
	 * 
	 * @param inputHint
	 * @param searchListener
	 */

	public void addSearchAction(final CharSequence inputHint,final ActionSearch.ActionSearchListener searchListener) {
		// Each call adds another search entry. getSearchAction returns the newest one, so the
		// hint, the listener and the hide/show wiring apply to that entry.
		this.actionRight.addAction(ACTION_SEARCH);
		final ActionSearch actionSearch = (ActionSearch) this.actionRight.getSearchAction();
		actionSearch.setInputHint(inputHint);
		actionSearch.setActionSearchListener(searchListener);
		actionSearch.setHiddenChange(new ActionSearch.OnSearchInputHiddenChangeListener() { // 输入框显示时隐藏左边和右边其他按钮, 隐藏时全部恢复

			@Override
			public void onSearchInputHiddenChange(boolean isHidden) {
				// Hiding the input makes every right child visible again, including children
				// hidden by other code.
				if (isHidden) {
					actionLeft.show();
					actionRight.showAllActions();
				} else {
					actionLeft.hide();
					actionRight.hideAllActionExceptSearch();
				}
			}
		});
	}

	/**
	 * 获取SearchView
	 * 
	 * @return null 获取失败
	 */
	public ActionSearch getSearchBar() {
		return this.actionRight.getSearchAction();
	}

}
