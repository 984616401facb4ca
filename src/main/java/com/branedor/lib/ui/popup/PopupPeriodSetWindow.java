/*
 * Lets the user pick a time slot from a day wheel (now, today, tomorrow, the day after) and hour
 * and minute wheels in 30-minute steps, then reports the choice as a formatted date string. The
 * day and hour wheels' change listeners rebuild the hour and minute lists through the four init
 * methods. Those methods fill the shared hourS and minS arrays and install new adapters. onClick
 * later maps the selected indices back through those same arrays. The "today" lists start from the
 * first half-hour slot after the time captured in c when the window was built.
 */
package com.branedor.lib.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenrilor.supermarket.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PopupPeriodSetWindow extends PopupWindow implements View.OnClickListener {

	static public final String[] wholeMinS = new String[] { "00", "30" };
	static public final String[] wholeHourS = new String[] { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
			"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
	/**
	 * Static, so every instance reads and replaces the same arrays; they hold the lists most
	 * recently installed by an init method.
	 */
	static public String[] hourS;
	static public String[] minS;
	static public final String[] dayS = new String[] { "现在用车", "今天", "明天", "后天" };

	Context context;
	WheelView wv_day, wv_hour, wv_min;
	OKClickListener okClickListener;
	/**
	 * Captured once in the constructor, so getHour, getMinute and the picked date all come from
	 * this instant, not from the time of the tap.
	 */
	Calendar c;

	public PopupPeriodSetWindow(Context context, OKClickListener okClickListener) {
		super(context);
		this.context = context;
		this.okClickListener = okClickListener;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_time, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xa0000000);
		c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		setBackgroundDrawable(dw);

		wv_day = (WheelView) view.findViewById(R.id.wv_day);
		wv_hour = (WheelView) view.findViewById(R.id.wv_hour);
		wv_min = (WheelView) view.findViewById(R.id.wv_min);
		wv_day.setVisibleItems(5);
		wv_day.setWheelBackground(R.drawable.wheel_bg_holo);
		wv_day.setWheelForeground(R.drawable.wheel_val_holo);
		wv_day.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		wv_day.setViewAdapter(new MyAdapter(context, dayS));
		wv_day.setCurrentItem(1);
		wv_day.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 选中项变化事件
				// 0表示立即用车，1表示今天,2表示明天,3表示后天
				if (newValue == 0) {
					wv_hour.setVisibility(View.GONE);
					wv_min.setVisibility(View.GONE);
				} else if (newValue == 1) {
					wv_hour.setVisibility(View.VISIBLE);
					wv_min.setVisibility(View.VISIBLE);
					initTodayHour();
					initTodayMin();
				} else {
					wv_hour.setVisibility(View.VISIBLE);
					wv_min.setVisibility(View.VISIBLE);
					initWholeHour();
					initWholeMin();
				}
			}
		});

		wv_hour.setVisibleItems(5);
		wv_hour.setWheelBackground(R.drawable.wheel_bg_holo);
		wv_hour.setWheelForeground(R.drawable.wheel_val_holo);
		wv_hour.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		initTodayHour();
		wv_hour.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 选中项变化事件
				int currentItemIndex = wv_hour.getCurrentItem();
				// The limited "today" minutes apply only on today, when the first hour entry is
				// selected and equals the hour in c. Every other hour offers both "00" and "30".
				if (wv_day.getCurrentItem() == 1 && newValue == 0 && getHour(new Date()) == Integer.parseInt(hourS[currentItemIndex])) {
					initTodayMin();
				} else {
					initWholeMin();
				}
			}
		});

		wv_min.setVisibleItems(5);
		wv_min.setWheelBackground(R.drawable.wheel_bg_holo);
		wv_min.setWheelForeground(R.drawable.wheel_val_holo);
		wv_min.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		initTodayMin();
		
		//默认起始时间
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Preselects the fifth entry of today's hours and offers both minute slots for it. From
		// 20:00 on, the day wheel moves to tomorrow and the hour index is hour - 20; at 21:15, for
		// example, the index is 1, the "01" entry.
		wv_hour.setCurrentItem(4);
		initWholeMin();
		if(hour > 19){//20点后，跳转到明天 0点
			wv_day.setCurrentItem(wv_day.getCurrentItem() + 1);
			initWholeHour();
			hour = hour - 20;
			wv_hour.setCurrentItem(hour);
			initWholeMin();
		}
		
		view.findViewById(R.id.root).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	private void initTodayHour() {
		int curHour = getHour(new Date());
		boolean lastHalf = getMinute(new Date()) < 30;
		// At 14:10 the list is 14..23 (10 entries), since 14:30 is still ahead; at 14:40 it is
		// 15..23 (9 entries). At 23:30 or later the array is empty, and onClick guards against
		// that. Hours 1 to 9 stay unpadded ("9") and only 0 becomes "00"; Integer.valueOf reads
		// both forms.
		if (lastHalf) {
			hourS = new String[24 - curHour];
			int index = 0;
			for (int i = curHour; i < 24; i++) {
				if (i == 0) {
					hourS[index] = "00";
				} else {
					hourS[index] = String.valueOf(i);
				}
				index++;
			}
		} else {
			hourS = new String[24 - curHour - 1];
			int index = 0;
			for (int i = curHour + 1; i < 24; i++) {
				hourS[index] = String.valueOf(i);
				index++;
			}
		}
		wv_hour.setViewAdapter(new MyAdapter(context, hourS));
		wv_hour.setCurrentItem(0);
	}

	private void initWholeHour() {
		hourS = wholeHourS.clone();
		wv_hour.setViewAdapter(new MyAdapter(context, hourS));
		wv_hour.setCurrentItem(0);
	}

	private void initTodayMin() {
		// Matches initTodayHour. Before the half hour, the first hour listed is the current one,
		// so only "30" remains for it. After the half hour, the first hour is the next one, so
		// both slots are offered.
		boolean lastHalf = getMinute(new Date()) < 30;
		if (lastHalf) {
			minS = new String[1];
			minS[0] = "30";
		} else {
			minS = new String[2];
			minS[0] = "00";
			minS[1] = "30";
		}
		wv_min.setViewAdapter(new MyAdapter(context, minS));
		wv_min.setCurrentItem(0);
	}

	private void initWholeMin() {
		minS = wholeMinS.clone();
		wv_min.setViewAdapter(new MyAdapter(context, minS));
		wv_min.setCurrentItem(0);
	}

	private class MyAdapter extends AbstractWheelTextAdapter {

		String[] strs;

		protected MyAdapter(Context context, String[] strs) {
			super(context, R.layout.pop_time_item, 0);
			this.strs = strs;
			setItemTextResource(R.id.tv);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return strs.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return strs[index];
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.root) {
			this.dismiss();
		} else if (id == R.id.tv_cancel) {
			this.dismiss();
		} else if (id == R.id.tv_ok) {
			String date = "";
			int day = wv_day.getCurrentItem();
			// When a timed day is chosen but the hour list is empty, there is nothing to read, so
			// the tap is ignored and the window stays open.
			if (day != 0 && hourS.length == 0)
				return;
			if (day != 0) {
				int hour = wv_hour.getCurrentItem();
				int min = wv_min.getCurrentItem();
				Calendar c = (Calendar) this.c.clone();
				// Day index 1 is today, so index minus one is the day offset; index 3 adds two
				// days. With hour "9" and minute "30" the time part becomes 09:30, and the seconds
				// stay those of c.
				c.add(Calendar.DAY_OF_YEAR, day - 1);
				c.set(Calendar.MINUTE, Integer.valueOf(minS[min]));
				c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourS[hour]));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = dateFormat.format(c.getTime());
			}
			if (okClickListener != null) {
				// For "now" the date is the empty string and the flag is true; for any other day
				// the flag is false.
				okClickListener.onClick(PopupPeriodSetWindow.this, v, date, day == 0);
				if(day == 0)
					Log.i("timepickercheck", "is now use");
				else
					Log.i("timepickercheck", date);
			}
		}
	}

	/**
	 * Returns the hour held in c, the calendar captured at construction, or 0 if c is unset.
	 */
	public int getHour(Date date) {
		return c == null ? 0 : c.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute(Date date) {
		return c == null ? 0 : c.get(Calendar.MINUTE);
	}

	public interface OKClickListener {
		void onClick(PopupPeriodSetWindow pop, View view, String date, boolean now);
	}
}
