package com.branedor.lib.ui.view.popupperiod;

import android.view.View;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.branedor.lib.ui.view.ViewGroupProxy;
import com.branedor.lib.util.DateTimeHelper;

import java.util.Date;

/**
 * Wraps a row holding a hint label and a date label. The setters return this for chaining.
 */
public class DateItemLine extends ViewGroupProxy {
	TextView tvHit;
	TextView tvDate;
	public DateItemLine(View view) {
		super(view);
		tvHit = (TextView)findViewById(R.id.tvHit);
		tvDate = (TextView)findViewById(R.id.tvDate);
	}
	
	public DateItemLine setHint(CharSequence hint){
		tvHit.setText(hint);
		return this;
	}
	
	/** 设置日期 */
	public DateItemLine setDate(Date date) {
		// Formatting is left to DateTimeHelper.getYMD.
		tvDate.setText(DateTimeHelper.getYMD(date));
		return this;
	}
}
