/*
 * Builds and manages a row of title bar buttons inside the wrapped container view. addAction
 * inflates a layout chosen by an action code, attaches the shared click listener and tags the view
 * with that Integer code. The lookup, remove, hide and show methods later find those views among
 * rootView's children by reading the tag back. A search entry also stores its ActionSearch wrapper
 * as rootView's own tag, which getSearchAction reads. setActionItemClick must be called before
 * addAction, because the listener is attached to each view only when it is created.
 */
package com.branedor.lib.ui.titlebar;

import android.view.View;
import android.widget.LinearLayout;

import com.zenrilor.supermarket.R;
import com.branedor.lib.ui.view.ViewGroupProxy;

/**
 *功能：actionbar按钮的封装类
 */
public final class ActionContainer extends ViewGroupProxy {

	/**
	 * Click listener attached to each view that addAction creates; views created before it is
	 * changed keep the old listener.
	 */
	private View.OnClickListener actionItemClick;

	public ActionContainer(View container) {
		super(container);
	}

	public void setActionItemClick(View.OnClickListener actionItemClick) {
		this.actionItemClick = actionItemClick;
	}
	public void addAction(int action) {
		final View actionView;
		// Codes not listed here add nothing. ACTION_LEFT_TOGGLE and ACTION_RIGHT_ICON share one
		// layout and differ only by their tag.
		switch (action) {
			case TitleBar.ACTION_LEFT_BACK:
				actionView = initActionView(R.layout.zxr_titlebar_left_back);
				actionView.setOnClickListener(this.actionItemClick);
				actionView.setTag(action);
				addView(actionView);
				break;
			case TitleBar.ACTION_LEFT_TOGGLE:
			case TitleBar.ACTION_RIGHT_ICON:
				actionView = initActionView(R.layout.zxr_titlebar_left_toggle);
				actionView.setOnClickListener(this.actionItemClick);
				actionView.setTag(action);
				addView(actionView);
				break;
			case TitleBar.ACTION_RIGHT_BTN:
				actionView = initActionView(R.layout.zxr_titlebar_right_btn);
				actionView.setOnClickListener(this.actionItemClick);
				actionView.setTag(action);
				addView(actionView);
				break;
			case TitleBar.ACTION_SEARCH:
				final ActionSearch search = new ActionSearch(getLayoutInflater().inflate(R.layout.zxr_titlebar_search, rootView, false));
				search.getRootView().setOnClickListener(this.actionItemClick);
				search.getRootView().setTag(action);
				// Width 0 with weight 1 and height -1 (MATCH_PARENT) lets the search entry take
				// whatever width the other buttons leave.
				addView(search.getRootView(), new LinearLayout.LayoutParams(0, -1, 1));
				// Each search entry overwrites this tag, so getSearchAction returns the last one
				// added.
				rootView.setTag(search);
				break;
		}
	}

	private View initActionView(final int layoutRes) {
		return getLayoutInflater().inflate(layoutRes, this.rootView, false);
	}

	/**
	 * The shared click listener is not attached here, so clicks on this view reach only a listener
	 * the caller set on it.
	 */
	public void addUnknownAction(final View unknownActionView) {
		unknownActionView.setTag(TitleBar.ACTION_UNKNOWN);
		addView(unknownActionView);
	}

	public void removeAllAction() {
		rootView.removeAllViews();
	}

	/**
	 * Removes every child whose tag equals Action, not just the first. A child with a missing or
	 * non-Integer tag throws on the cast and counts as ACTION_UNKNOWN, so
	 * removeAction(ACTION_UNKNOWN) removes those children as well.
	 */
	public void removeAction(final int Action) {
		if (rootView.getChildCount() > 0) {
			for (int i = 0; i < rootView.getChildCount(); i++) {
				int action = TitleBar.ACTION_UNKNOWN;
				try {
					action = (Integer) rootView.getChildAt(i).getTag();
				} catch (Exception e) {}
				if (Action == action) {
					rootView.removeViewAt(i);
					// the next child has moved into this index
					i--;
				}
			}
		}
	}

	/**
	 * Returns null rather than an empty array when there are no children; otherwise there is one
	 * entry per child in layout order.
	 */
	public int[] getActions() {
		if (rootView.getChildCount() > 0) {
			final int[] actions = new int[rootView.getChildCount()];
			for (int i = 0; i < rootView.getChildCount(); i++) {
				try {
					actions[i] = (Integer) rootView.getChildAt(i).getTag();
				} catch (Exception e) {
					actions[i] = TitleBar.ACTION_UNKNOWN;
				}
			}
			return actions;
		}
		return null;
	}

	public boolean containsAction(final int action) {
		final int[] actions = getActions();
		if (actions != null && actions.length > 0) {
			for (int i : actions) {
				if (i == action) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Children with a missing or non-Integer tag are treated as ACTION_UNKNOWN and are hidden too.
	 */
	public void hideAllActionExceptSearch() {
		if (rootView.getChildCount() > 0) {
			for (int i = 0; i < rootView.getChildCount(); i++) {
				int action = TitleBar.ACTION_UNKNOWN;
				try {
					action = (Integer) rootView.getChildAt(i).getTag();
				} catch (Exception e) {}
				if (action != TitleBar.ACTION_SEARCH) {
					rootView.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Makes every child visible, including children hidden for reasons other than
	 * hideAllActionExceptSearch.
	 */
	public void showAllActions() {
		if (rootView.getChildCount() > 0) {
			for (int i = 0; i < rootView.getChildCount(); i++) {
				rootView.getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
	}

	public View getActionView(final int action) {
		if (rootView.getChildCount() > 0) {
			// Scanning from the last child means that when a code was added more than once, the
			// most recently added view is returned.
			for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
				final View ActionView = rootView.getChildAt(i);
				int actionTag = TitleBar.ACTION_UNKNOWN;
				try {
					actionTag = (Integer) ActionView.getTag();
				} catch (Exception e) {}
				if (action == actionTag) {
					return ActionView;
				}
			}
		}
		return null;
	}

	public ActionSearch getSearchAction() {
		if (rootView.getTag() != null && rootView.getTag() instanceof ActionSearch) {
			return (ActionSearch) rootView.getTag();
		}
		return null;
	}

}
