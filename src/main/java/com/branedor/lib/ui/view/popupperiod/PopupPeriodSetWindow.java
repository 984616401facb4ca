package com.branedor.lib.ui.view.popupperiod;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenrilor.supermarket.R;

import java.util.Calendar;
import java.util.Date;

public class PopupPeriodSetWindow extends PopupWindow implements View.OnClickListener, DatePicker.OnDateChangedListener {
	public interface OnPeriodSetListener {
		public void onPeriodSet(Date start, Date end);
	}

	boolean isStartDatePick = true;// 是开始还是结束时间
	DateItemLine layDateFrom;
	DateItemLine layDateTo;
	DatePicker datePicker;
	Calendar calStart;
	Calendar calEnd;
	Context context;
	private OnPeriodSetListener onPeriodSetListener;
	/**
	 * start and end are kept by reference, so picking dates and confirming change the caller's
	 * Calendar objects. Null ones default to the current moment.
	 */
	public PopupPeriodSetWindow(Context context, Calendar start, Calendar end) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.zxr_period_set_popup, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xA0000000));
		// The full-screen root also handles clicks. Like Cancel, it falls through to the dismiss
		// branch.
		view.setOnClickListener(this);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		view.findViewById(R.id.btnConfirm).setOnClickListener(this);
		// 准备控件
		layDateFrom = new DateItemLine(view.findViewById(R.id.layDateFrom)).setHint("开始时间");
		layDateFrom.getRootView().setBackgroundResource(R.drawable.zxr_selector_period_from);
		layDateFrom.getRootView().setOnClickListener(this);
		layDateTo = new DateItemLine(view.findViewById(R.id.layDateTo)).setHint("结束时间");
		layDateTo.getRootView().setBackgroundResource(R.drawable.zxr_selector_period_to);
		layDateTo.getRootView().setOnClickListener(this);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		// 传入的日历
		calStart = start;
		calEnd = end;
		if (start == null)
			calStart = Calendar.getInstance();
		if (end == null)
			calEnd = Calendar.getInstance();
		this.context = context;
		// 初始化界面
		layDateFrom.setDate(calStart.getTime());
		layDateTo.setDate(calEnd.getTime());
		// Runs only after calStart and calEnd are non-null, because it reads one of them.
		initDatePicker();
	}

	public void setPeriodSetListener(OnPeriodSetListener onPeriodSetListener) {
		this.onPeriodSetListener = onPeriodSetListener;
	}

	public void showAsDropDown(View anchor, boolean isStart) {
		isStartDatePick = isStart;
		initDatePicker();
		showAsDropDown(anchor);
	}

	public void initDatePicker() {
		Calendar c = null;
		if (isStartDatePick) {
			layDateFrom.getRootView().setSelected(true);
			layDateTo.getRootView().setSelected(false);
			c = calStart;
		} else {
			layDateFrom.getRootView().setSelected(false);
			layDateTo.getRootView().setSelected(true);
			c = calEnd;
		}
		// Calendar months are 0-based, the same as DatePicker, so no offset is needed.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layDateFrom) {// 设置开始日期
			isStartDatePick = true;
			initDatePicker();
		} else if (v.getId() == R.id.layDateTo) {// 设置结束日期
			isStartDatePick = false;
			initDatePicker();
		} else if (v.getId() == R.id.btnConfirm) {
			if (calStart.after(calEnd)) {// 开始时间不能晚于结束时间
				Toast.makeText(context, "开始时间不能晚于结束时间", 0).show();
			} else if (calEnd.after(Calendar.getInstance())) {
				Toast.makeText(context, "结束时间不能晚于今天", 0).show();
			} else if (onPeriodSetListener != null) {
				dismiss();
				// 起始时间从当天零点开始
				calStart.set(Calendar.HOUR_OF_DAY, 0);
				calStart.set(Calendar.MINUTE, 0);
				calStart.set(Calendar.SECOND, 0);
				calStart.set(Calendar.MILLISECOND, 0);
				onPeriodSetListener.onPeriodSet(calStart.getTime(), calEnd.getTime());
			}
		} else {
			// Cancel, the backdrop and any other registered view close without reporting.
			dismiss();
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (isStartDatePick) {
			// set(year, month, day) leaves the time-of-day fields as they were.
			calStart.set(year, monthOfYear, dayOfMonth);
			layDateFrom.setDate(calStart.getTime());
		} else {
			calEnd.set(year, monthOfYear, dayOfMonth);
			layDateTo.setDate(calEnd.getTime());
		}
	}

	/**
	 * Updates the row only. The picker keeps showing the old date until initDatePicker runs again.
	 */
	public void setEndDate(Date date) {
		calEnd.setTime(date);
		layDateTo.setDate(calEnd.getTime());
	}

	public void setStartDate(Date date) {
		calStart.setTime(date);
		layDateFrom.setDate(calStart.getTime());
	}
}
