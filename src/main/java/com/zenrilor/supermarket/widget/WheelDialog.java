/*
 * A centered picker dialog built in one of three modes, each picked by a constructor: a fixed
 * province, city and district picker, a single-wheel list picker, or a year, month and day picker.
 * Each constructor inflates the same layout, sizes the window, adds its wheels to the content row
 * and seeds result with the first shown selection. After that, wheel change listeners keep result
 * in step with the wheels. The shared click listener passes result to ExecuteListener.select on
 * the confirm view, or calls cancel on the cancel view, and then closes the dialog. In date mode,
 * month and year changes rebuild the day wheel through arrangeDay, which relies on dayList having
 * been filled by initDateList.
 */
package com.zenrilor.supermarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.Constants;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.ui.popup.AbstractWheelTextAdapter;
import com.branedor.lib.ui.popup.OnWheelChangedListener;
import com.branedor.lib.ui.popup.WheelView;

import java.util.ArrayList;

public class WheelDialog extends Dialog implements DialogInterface.OnDismissListener {

	/**
	 * Wheels in left-to-right order. Which ones exist depends on the constructor: the single-list
	 * mode creates only category1.
	 */
	private WheelView category1;
	private WheelView category2;
	private WheelView category3;
	private LinearLayout mLinearContent;
	private TextView mTxtTitle;
	private TextView mTxtCancel,mTxtSure;
	/**
	 * Text passed to ExecuteListener.select on confirm. Every constructor seeds it and the wheel
	 * listeners rewrite it.
	 */
	private String result =  "";
	private Context context;
	private ExecuteListener executeListener;
	private LinearLayout mLinearYmd;
	// 年
	private String year;
	// 月
	private String month;
	// 日
	private String day;

	private int provinceIndex;
	private int cityIndex;
	
	/**
	 * Year labels for the date wheel. Index 10 is "2016", the starting year.
	 */
	public String[] yearStr =new String[] {
			"2006" , "2007" , "2008" , "2009" , "2010" , "2011" , 
			"2012" , "2013" , "2014" , "2015" , "2016" , "2017" ,
			"2018" , "2019" , "2020" , "2021" , "2022" , "2023" ,
			"2024" , "2025" , "2026"};
	public String[] monthStr = new String[]{
			"1", "2" , "3" , "4" , "5" , "6" , "7" , "8" , "9" , "10","11","12"
	};


	/**
	 * Day labels shown on the day wheel. arrangeDay replaces this array with one sized to the
	 * chosen month, and the day listener indexes whichever array is current when it fires.
	 */
	public String[] dayStr = new String[] {
			"1" , "2" , "3" , "4" , "5" , "6" , "7" , "8" , "9" , "10" , 
			"11" , "12" , "13" , "14" , "15" , "16" , "17" , "18" , "19" , "20" , 
			"21" , "22" , "23" , "24" , "25" , "26" , "27" , "28" , "29" , "30" ,"31"};
	
	
	public String[] dayStrWhole = new String[] {
			"1" , "2" , "3" , "4" , "5" , "6" , "7" , "8" , "9" , "10" , 
			"11" , "12" , "13" , "14" , "15" , "16" , "17" , "18" , "19" , "20" , 
			"21" , "22" , "23" , "24" , "25" , "26" , "27" , "28" , "29" , "30" ,"31"};
	
	

	// 省数据
	public String[] provinceArray = new String[]{"湖南省"} ;
	// 市 数据
	public String[] cityArray = new String[]{"长沙市"} ;
	// 区 数据
	public String[] areaArray = new String[]{"天心区" , "芙蓉区" , "雨花区" , "天心区" , "芙蓉区" , "雨花区" };


	public WheelDialog(Context context, ProCityArea proCityArea , ExecuteListener executeListener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.executeListener = executeListener;
		setContentView(R.layout.layout_wheel_dialog);


		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// The dialog takes three quarters of the screen width, so 1080 px gives 810 px. The height
		// follows the content.
		params.width = Constants.screenWidth * 3 / 4;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);

		mLinearContent = (LinearLayout)findViewById(R.id.linear_content);
		mLinearYmd = (LinearLayout)findViewById(R.id.linear_ymd);
		mLinearYmd.setVisibility(View.GONE);
		mTxtTitle = (TextView)findViewById(R.id.txt_title);
		mTxtTitle.setText("区域选择");
		mTxtCancel = (TextView)findViewById(R.id.txt_cancel);
		mTxtSure = (TextView)findViewById(R.id.txt_sure);

		category1 = new WheelView(context);
		category1.setWheelBackground(R.drawable.bg_wheel_select);
		category1.setWheelForeground(R.drawable.bg_wheel_shawdown);
		category1.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		category1.setViewAdapter(new MyAdapter(context , provinceArray));
		category2 = new WheelView(context);
		category2.setWheelBackground(R.drawable.bg_wheel_select);
		category2.setWheelForeground(R.drawable.bg_wheel_shawdown);
		category2.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		category2.setViewAdapter(new MyAdapter(context , cityArray));
		category2.setCurrentItem(0);


		category3 = new WheelView(context);
		category3.setWheelBackground(R.drawable.bg_wheel_select);
		category3.setWheelForeground(R.drawable.bg_wheel_shawdown);
		category3.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		category3.setViewAdapter(new MyAdapter(context , areaArray));
		category3.setCurrentItem(0);
		// Only the district wheel reports changes, because the province and city arrays each hold
		// one entry and are read at index 0.
		category3.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				result = provinceArray[0] + " " +  cityArray[0] + " " + areaArray[newValue];
			}
		});
		// Equal weights split the row between the three wheels.
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.LEFT;
		params1.weight = 1;
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.weight = 1;

		LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.weight = 1;

		mLinearContent.addView(category1 , params1);
		mLinearContent.addView(category2 ,params2);
		mLinearContent.addView(category3 ,params3);

		mTxtCancel.setOnClickListener(mClickListener);
		mTxtSure.setOnClickListener(mClickListener);
		// Seeds result with the first entry of each list, so confirming without scrolling still
		// returns a full region string.
		result = provinceArray[0] + " " + cityArray[0] + " " + areaArray[0];
	}

	/**
	 * Single-wheel list picker. contentStr needs at least one entry, because index 0 is read at
	 * the end of the constructor.
	 */
	public WheelDialog(Context context , ExecuteListener executeListener , String[] contentStr){
		super(context, R.style.MyDialog);
		this.context = context;
		this.executeListener = executeListener;
		setContentView(R.layout.layout_wheel_dialog);

		
		mLinearYmd = (LinearLayout)findViewById(R.id.linear_ymd);
		mLinearYmd.setVisibility(View.GONE);
		
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		params.width = Constants.screenWidth * 3 / 4;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		
		mLinearContent = (LinearLayout)findViewById(R.id.linear_content);
		mTxtTitle = (TextView)findViewById(R.id.txt_title);
		mTxtTitle.setVisibility(View.GONE);
		mTxtCancel = (TextView)findViewById(R.id.txt_cancel);
		mTxtSure = (TextView)findViewById(R.id.txt_sure);
		
		category1 = new WheelView(context);
		category1.setWheelBackground(R.drawable.bg_wheel_select);
		category1.setWheelForeground(R.drawable.bg_wheel_shawdown);
		category1.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		category1.setViewAdapter(new MyAdapter(context , contentStr));
		category1.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				provinceIndex = newValue;
				result = contentStr[newValue];
			}
		});
		
		// MATCH_PARENT with center gravity lets the lone wheel span the row.
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;
		params1.weight = 1;
		
		mLinearContent.addView(category1 , params1);
		
		
		mTxtCancel.setOnClickListener(mClickListener);
		mTxtSure.setOnClickListener(mClickListener);
		result = contentStr[0];
	}
	/**
	 * 年月日选择的dialog构造方法
	 * @param context
	 * @param executeListener
	 * @param isNowTime
	 */
	public WheelDialog(Context context , ExecuteListener executeListener , boolean isNowTime) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.executeListener = executeListener;
		setContentView(R.layout.layout_wheel_dialog);

		// Must run before any wheel change. arrangeDay clones dayList, and if dayList were empty
		// the day wheel would be rebuilt with zero entries.
		initDateList();
		
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		params.width = Constants.screenWidth * 3 / 4;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);

		mLinearContent = (LinearLayout)findViewById(R.id.linear_content);
		mLinearYmd = (LinearLayout)findViewById(R.id.linear_ymd);
		mLinearYmd.setVisibility(View.VISIBLE);
		mTxtTitle = (TextView)findViewById(R.id.txt_title);
		mTxtTitle.setVisibility(View.GONE);
		mTxtCancel = (TextView)findViewById(R.id.txt_cancel);
		mTxtSure = (TextView)findViewById(R.id.txt_sure);


		category1 = new WheelView(context);
		category1.setWheelBackground(R.drawable.bg_wheel_select);
		category1.setWheelForeground(R.drawable.bg_wheel_shawdown);
		category1.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		category1.setViewAdapter(new MyAdapter(context , yearStr));
		// Start positions 10, 6 and 15 select "2016", "7" and "16". year, month and day are set
		// from the same indices, so result starts as "2016-7-16".
		category1.setCurrentItem(10);
		category1.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = yearStr[newValue];
				// arrangeDay runs before getTimeResult so that day is already clamped to the new
				// month's length when the string is built.
				arrangeDay();
				getTimeResult();
			}
		});
		year = yearStr[10];
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;
		params1.weight = 1;
		
		mLinearContent.addView(category1 , params1);

		category2 = new WheelView(context);
		category2.setWheelBackground(R.drawable.bg_wheel_select);
		category2.setWheelForeground(R.drawable.bg_wheel_shawdown);
		category2.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		category2.setViewAdapter(new MyAdapter(context , monthStr));
		category2.setCurrentItem(6);
		category2.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month = monthStr[newValue];
				arrangeDay();
				getTimeResult();
			}
		});
		month = monthStr[6];
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER;
		params2.weight = 1;

		mLinearContent.addView(category2 , params2);
		
		category3 = new WheelView(context);
		category3.setWheelBackground(R.drawable.bg_wheel_select);
		category3.setWheelForeground(R.drawable.bg_wheel_shawdown);
		category3.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
		category3.setViewAdapter(new MyAdapter(context , dayStr));
		category3.setCurrentItem(15);
		category3.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// dayStr is read when the listener fires, so after arrangeDay shrinks it the index
				// maps into the new list.
				day = dayStr[newValue];
				getTimeResult();
			}
		});
		day = dayStr[15];

		LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.CENTER;
		params3.weight = 1;
		
		
		mLinearContent.addView(category3 , params3);
		
		
		mTxtCancel.setOnClickListener(mClickListener);
		mTxtSure.setOnClickListener(mClickListener);
		result = year + "-" + month + "-" + day;
	}
	
	
	/**
	 * Exposes the title so callers can change its text or visibility. The list and date modes hide
	 * it.
	 */
	public TextView getTitleView(){
		return mTxtTitle ;
	}
	
	/**
	 * The year, month and day header row. It is visible only in date mode.
	 */
	public LinearLayout getmLinearYmd(){
		return mLinearYmd ;
	}
	
	/**
	 * 根据当前的年、月，调整含有天数的wheel
	 */
	private void arrangeDay() {
		// year_num holds the parsed month. Months with 31 days keep all 31 entries. February drops
		// 30 and 31 when the year is divisible by 4, and also drops 29 otherwise. Every other
		// month drops 31.
		int year_num = Integer.parseInt(month);
		// Works on a copy so dayList stays at "1" to "31" for the next call. remove(Object) drops
		// entries by value, not by index.
		ArrayList<String> dayArrayList = (ArrayList<String>)dayList.clone();
		if (year_num == 1 || year_num == 3 || year_num == 5 || year_num == 7
				|| year_num == 8 || year_num == 10 || year_num == 12) {
		} else if(year_num == 2){
			// For example, with year "2017", 2017 % 4 is 1, so February keeps "1" to "28".
			if(Integer.parseInt(year)%4 == 0){
				dayArrayList.remove("31");
				dayArrayList.remove("30");
			}else{
				dayArrayList.remove("31");
				dayArrayList.remove("30");
				dayArrayList.remove("29");
			}
		}else {
			dayArrayList.remove("31");
		}
		// Copies into a fresh array instead of changing the old one, so the new adapter below gets
		// its own list.
		dayStr = new String[dayArrayList.size()];
		for(int j = 0 ; j < dayArrayList.size() ; j++){
				dayStr[j] = dayArrayList.get(j);
		}
		// Clamp example: day 31 sits at index 30, and switching to February 2017 gives min(30, 27)
		// = 27, which is day "28".
		int dayIndex = Math.min(category3.getCurrentItem(), dayStr.length - 1);
		category3.setViewAdapter(new MyAdapter(context , dayStr));
		// Keeps the chosen day, moved back to the month's last day when the new list is shorter.
		category3.setCurrentItem(dayIndex);
		day = dayStr[dayIndex];
	}

	/**
	 * Text adapter that shows each string of the given array as one wheel row, in the item
	 * layout's R.id.tv view. It keeps the array reference, so changing the list means creating a
	 * new adapter.
	 */
	static class MyAdapter extends AbstractWheelTextAdapter {

		String[] strs;

		protected MyAdapter(Context context , String[] strs) {
			super(context, R.layout.wheel_time_item, 0);
			setItemTextResource(R.id.tv);
			this.strs = strs;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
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

	/**
	 * Callback for the dialog's two buttons. select receives the result text; cancel receives
	 * nothing.
	 */
	public interface ExecuteListener{
		
		public void select(String time);
		
		public void cancel();
	}
	
	/**
	 * 将所选择的时间拼接为结果字符串，格式为: 2010-1-11
	 */
	public void getTimeResult(){
		result = year + "-" + month + "-" + day;
	}
	
	// 所有年数据
	public ArrayList<String> yearList = new ArrayList<String>();
	// 所有月数据
	public ArrayList<String> monthList = new ArrayList<String>();
	// 所有日数据
	public ArrayList<String> dayList = new ArrayList<String>();
	
	public void initDateList(){
		// Each call appends, so it should run once per dialog. The day loop yields "1" to "31",
		// the master list that arrangeDay clones.
		for (int i = 2003; i < 2031 ; i++){
			yearList.add("" + i);
		}
		for(int j = 1 ; j < 13 ; j++){
			monthList.add("" + j);
		}
		for(int k = 1 ; k < 32 ; k++){
			dayList.add("" + k);
		}
	}
	
	/**
	 * Shared by both buttons and dispatched on view id. When no ExecuteListener was given, a tap
	 * does nothing, not even dismiss the dialog.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_sure:
				if(executeListener != null){
					executeListener.select(result);
					// Dismisses only after the callback has returned.
					dismiss();
				}
				break;
			
			case R.id.txt_cancel:
				if(executeListener != null){
					executeListener.cancel();
					dismiss();
				}
				break;
			}
		}
	} ;

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}
