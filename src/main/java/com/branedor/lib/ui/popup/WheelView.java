/*
 * Draws a vertical picker whose items are adapter views painted at offsets around currentItem, not
 * added as children. Touch moves feed doScroll, which turns pixel deltas into scrollingOffset and
 * steps currentItem by whole item heights; on release a Scroller fling keeps feeding doScroll
 * through computeScroll, and once it stops justify scrolls the rest of the way to the nearest
 * item. Listeners hear every change of currentItem.
 */
package com.branedor.lib.ui.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Items come from a WheelViewAdapter and are drawn on the canvas around the
 * current item; drag and fling scroll it, and it always comes to rest on an item.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_ITEM_HEIGHT_DP = 40;
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int itemHeight;
	/** How far, in px, the items are drawn below their resting place. */
	private int scrollingOffset;
	private Drawable centerDrawable;
	/**
	 * Dark at the edge fading to transparent, used for both top and bottom shadows.
	 */
	private int[] shadowColors = { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	/**
	 * Item views cached by index, cleared on adapter or size change and trimmed after each draw.
	 */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/** Parent handed to the adapter so item layouts get their layout params. */
	private final FrameLayout itemsParent;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int maxFlingVelocity;
	private float downY, lastY;
	private int lastScrollY;
	/**
	 * scrolling stays true from the first drag move until justify finds the wheel resting on an
	 * item.
	 */
	private boolean touching, moved, scrolling;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new FrameLayout(context);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** Drawable laid over the current item. */
	public void setWheelForeground(int resource) {
		centerDrawable = ContextCompat.getDrawable(getContext(), resource);
		invalidate();
	}

	/** Colours of the shadows fading from the top and bottom edges toward the middle. */
	public void setShadowColor(int start, int middle, int end) {
		shadowColors = new int[] { start, middle, end };
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		itemHeight = 0;
		invalidateWheel();
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Clamps, e.g. -3 goes to 0 and 99 with ten items goes to 9.
		index = Math.max(0, Math.min(index, count - 1));
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void invalidateWheel() {
		itemViews.clear();
		int count = getItemsCount();
		if (currentItem >= count) {
			// Keeps currentItem in range when the adapter has fewer items; listeners are not told
			// of this.
			currentItem = Math.max(0, count - 1);
		}
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight <= 0) {
			// Measures item 0 with no constraints; that height is used for every item.
			View first = getItemsCount() > 0 ? viewAdapter.getItem(0, null, itemsParent) : null;
			if (first != null) {
				first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = first.getMeasuredHeight();
			}
			if (itemHeight <= 0) {
				// Fallback of 40 dp when there is no item or it measures to 0, e.g. 120 px at
				// density 3.
				itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// e.g. five visible items of 40 px and no padding ask for 200 px, which resolveSize may
		// cut to the parent's limit.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Cached views were laid out at the old width, so they must be made again.
		itemViews.clear();
	}

	/** The item's view measured to the wheel's width, or null for a blank place. */
	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = index >= 0 && index < getItemsCount() ? viewAdapter.getItem(index, null, itemsParent)
					: viewAdapter.getEmptyItem(null, itemsParent);
			if (view == null) {
				return null;
			}
			// Uses the itemHeight field directly, so getItemHeight must have run first, as onDraw
			// does.
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), itemHeight);
			itemViews.put(index, view);
		}
		return view;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		int height = getItemHeight();
		int centerTop = getHeight() / 2 - height / 2;
		// One extra item each side fills the edges while scrolling, e.g. 5 visible items draw
		// current-3 to current+3.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view = getItemView(i);
			if (view != null) {
				canvas.save();
				// Item i sits (i - currentItem) heights from the centre slot, shifted by the
				// scroll offset.
				canvas.translate(0, centerTop + (i - currentItem) * height + scrollingOffset);
				view.draw(canvas);
				canvas.restore();
			}
		}
		for (int k = itemViews.size() - 1; k >= 0; k--) {
			// Drops cached views outside the drawn range so the cache holds at most 2*half+1
			// views.
			if (Math.abs(itemViews.keyAt(k) - currentItem) > half) {
				itemViews.removeAt(k);
			}
		}
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + height);
			centerDrawable.draw(canvas);
		}
		drawShadow(canvas, GradientDrawable.Orientation.TOP_BOTTOM, 0, centerTop);
		drawShadow(canvas, GradientDrawable.Orientation.BOTTOM_TOP, centerTop + height, getHeight());
	}

	private void drawShadow(Canvas canvas, GradientDrawable.Orientation orientation, int top, int bottom) {
		GradientDrawable shadow = new GradientDrawable(orientation, shadowColors);
		shadow.setBounds(0, top, getWidth(), bottom);
		shadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			moved = false;
			downY = lastY = event.getY();
			scroller.forceFinished(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves under the touch slop are ignored until it is passed once; the first scroll
			// then includes the distance moved within the slop.
			if (!moved && Math.abs(event.getY() - downY) < touchSlop) {
				break;
			}
			moved = true;
			scrolling = true;
			doScroll((int) (event.getY() - lastY));
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (moved) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				lastScrollY = 0;
				// The fling starts from 0 with near-unlimited bounds; only changes in its position
				// matter, and doScroll stops it at the ends.
				scroller.fling(0, 0, 0, (int) velocityTracker.getYVelocity(), 0, 0,
						-Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			invalidate();
			break;
		}
		return true;
	}

	/** Moves the items by delta px (down is positive), stepping the current item and stopping at the ends. */
	private void doScroll(int delta) {
		int height = getItemHeight();
		scrollingOffset += delta;
		// Whole item heights in the offset move the current item, e.g. height 40, item 5, offset 0
		// and delta +50 give target 4 with offset 10; delta -50 gives 6 with -10, as Java's %
		// keeps the sign.
		int target = currentItem - scrollingOffset / height;
		scrollingOffset %= height;
		int last = getItemsCount() - 1;
		// At item 0 a further pull down is stopped, while a negative offset toward item 1 is
		// allowed; the last item mirrors this.
		if (target <= 0 && (target < 0 || scrollingOffset > 0)) {
			target = 0;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		} else if (target >= last && (target > last || scrollingOffset < 0)) {
			target = last;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeCurrentItem(target);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Feeds only the change since the last frame, since doScroll works on deltas.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			postInvalidateOnAnimation();
		} else if (scrolling && !touching) {
			justify();
		}
	}

	/** Brings the wheel to rest on the nearest item, then ends the scroll. */
	private void justify() {
		int height = getItemHeight();
		if (scrollingOffset != 0) {
			int distance = -scrollingOffset;
			// Snaps to whichever neighbour is nearer, e.g. height 40: offset 25 moves 15 more to
			// the item above, offset 10 moves back 10, offset -25 moves -15 to the item below.
			if (scrollingOffset > height / 2) {
				distance = height - scrollingOffset;
			} else if (scrollingOffset < -height / 2) {
				distance = -height - scrollingOffset;
			}
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
			postInvalidateOnAnimation();
			return;
		}
		// The snap ends with offset 0, so the next computeScroll after it lands here and ends the
		// scroll.
		scrolling = false;
	}
}
