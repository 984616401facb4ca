/*
 * The private constructor inflates the layout, sizes the window and wires both buttons to one
 * click listener, and each public constructor then adds its wheels to mLinearContent. The wheel
 * listeners copy the current choice into fields (year, month and day, or selectIndex), which the
 * click listener reads. Only one listener field is ever set, and the click handler checks them in
 * the order date, feedback, supplier before it dismisses.
 */
package com.zenrilor.supermarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.Constants;
import com.branedor.lib.network.model.FeedbackType;
import com.branedor.lib.network.model.Shop4Discoupon;
import com.branedor.lib.ui.popup.OnWheelChangedListener;
import com.branedor.lib.ui.popup.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Wheel picker dialog like WheelDialog, in three modes chosen by constructor: a whole date
 * (year-month-day, days following the chosen month), a feedback type, or a supplier. Confirm hands
 * the choice to the mode's listener.
 */
public class WholeWheelDialog extends Dialog {

    /**
     * Earliest year on the year wheel, so wheel index i stands for year FIRST_YEAR + i.
     */
    private static final int FIRST_YEAR = 2006;

    private Context context;
    private LinearLayout mLinearContent;
    private LinearLayout mLinearYmd;
    private TextView mTxtTitle;

    private ExecuteListener executeListener;
    private SelectFeedbackListener selectFeedbackListener;
    private SelectSupplierListener selectSupplierListener;
    /**
     * The list behind a list wheel, indexed by selectIndex, which starts at 0 just as the wheel
     * does.
     */
    private List<?> items;
    private int selectIndex;

    private WheelView dayWheel;
    private int year, month, day;

    /**
     * 年月日选择; initValue ("yyyy-MM-dd") is the date shown first, today if it cannot be read.
     */
    public WholeWheelDialog(Context context, ExecuteListener executeListener, boolean isNowTime, String initValue) {
        this(context);
        this.executeListener = executeListener;
        mLinearYmd.setVisibility(View.VISIBLE);
        mTxtTitle.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        // Read before parsing, so the year wheel reaches at least the current year even when
        // initValue is earlier.
        int lastYear = calendar.get(Calendar.YEAR);
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(initValue));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, while month holds 1 to 12 as shown on the wheel.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // The year wheel runs from FIRST_YEAR to the later of the current year and the initial
        // year; an initial 2016-07-16, for example, starts at index 10.
        addWheel(numbers(FIRST_YEAR, Math.max(lastYear, year)), year - FIRST_YEAR, new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                year = FIRST_YEAR + newValue;
                // A year change matters for February: 2016-02-29 moved to 2015 becomes the 28th.
                arrangeDay();
            }
        });
        addWheel(numbers(1, 12), month - 1, new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                month = newValue + 1;
                arrangeDay();
            }
        });
        // Kept in a field so arrangeDay can refill it later; its first range comes from the
        // initial year and month.
        dayWheel = addWheel(numbers(1, daysOfMonth()), day - 1, new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                day = newValue + 1;
            }
        });
    }

    public WholeWheelDialog(Context context, SelectFeedbackListener selectFeedbackListener, ArrayList<FeedbackType> feedbackTypes) {
        this(context);
        this.selectFeedbackListener = selectFeedbackListener;
        // Labels are taken in list order, so a wheel index equals a list index.
        String[] names = new String[feedbackTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = feedbackTypes.get(i).type;
        }
        addListWheel(feedbackTypes, names);
    }

    public WholeWheelDialog(Context context, SelectSupplierListener selectSupplierListener, ArrayList<Shop4Discoupon> shops) {
        this(context);
        this.selectSupplierListener = selectSupplierListener;
        String[] names = new String[shops.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shops.get(i).shopName;
        }
        addListWheel(shops, names);
    }

    private WholeWheelDialog(Context context) {
        // The layout must contain linear_content, linear_ymd, txt_title, txt_cancel and txt_sure.
        super(context, R.style.MyDialog);
        this.context = context;
        setContentView(R.layout.layout_wheel_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Three quarters of Constants.screenWidth, e.g. 810 for 1080, so this depends on that
        // value having been set beforehand.
        params.width = Constants.screenWidth * 3 / 4;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        mLinearContent = (LinearLayout) findViewById(R.id.linear_content);
        mLinearYmd = (LinearLayout) findViewById(R.id.linear_ymd);
        // The date row is hidden by default, and only the date constructor shows it, also hiding
        // the title.
        mLinearYmd.setVisibility(View.GONE);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        findViewById(R.id.txt_cancel).setOnClickListener(mClickListener);
        findViewById(R.id.txt_sure).setOnClickListener(mClickListener);
    }

    /**
     * Lets list-mode callers set the title text; in date mode the title is hidden.
     */
    public TextView getTitleView() {
        return mTxtTitle;
    }

    private void addListWheel(List<?> items, String[] names) {
        this.items = items;
        // Starts at item 0, which matches the default of selectIndex.
        addWheel(names, 0, new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectIndex = newValue;
            }
        });
    }

    private WheelView addWheel(String[] strs, int current, OnWheelChangedListener listener) {
        WheelView wheel = new WheelView(context);
        wheel.setWheelBackground(R.drawable.bg_wheel_select);
        wheel.setWheelForeground(R.drawable.bg_wheel_shawdown);
        wheel.setShadowColor(0x0FFFFFFF, 0x088FFFFF, 0x00000000);
        wheel.setViewAdapter(new WheelDialog.MyAdapter(context, strs));
        wheel.setCurrentItem(current);
        wheel.addChangingListener(listener);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Weight 1 gives each wheel an equal share of the row, so three date wheels get a third
        // each.
        params.weight = 1;
        mLinearContent.addView(wheel, params);
        return wheel;
    }

    private int daysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field so only the given year and month decide the result, and month -
        // 1 converts back to Calendar's 0-based month; year 2016 with month 2, for example, gives
        // 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Refills the day wheel for the chosen year and month, keeping the day where it still exists.
     */
    private void arrangeDay() {
        int days = daysOfMonth();
        // Clamping keeps the day valid: 31 becomes 30 when April is chosen, and the wheel is then
        // pointed at that day.
        day = Math.min(day, days);
        dayWheel.setViewAdapter(new WheelDialog.MyAdapter(context, numbers(1, days)));
        dayWheel.setCurrentItem(day - 1);
    }

    private static String[] numbers(int from, int to) {
        // The range is inclusive, so numbers(1, 12) gives "1" through "12".
        String[] strs = new String[to - from + 1];
        for (int i = 0; i < strs.length; i++) {
            strs[i] = String.valueOf(from + i);
        }
        return strs;
    }

    private Object selectedItem() {
        // Guards an index past the list; an empty list with selectIndex 0, for example, hands null
        // to the listener.
        return selectIndex < items.size() ? items.get(selectIndex) : null;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than txt_sure, in this layout txt_cancel, counts as cancel.
            boolean sure = v.getId() == R.id.txt_sure;
            if (executeListener != null) {
                if (sure) {
                    // The date is zero-padded, so year 2015, month 2 and day 8 give "2015-02-08".
                    executeListener.select(String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day));
                } else {
                    executeListener.cancel();
                }
            } else if (selectFeedbackListener != null) {
                if (sure) {
                    selectFeedbackListener.select((FeedbackType) selectedItem());
                } else {
                    selectFeedbackListener.cancel();
                }
            } else if (selectSupplierListener != null) {
                if (sure) {
                    selectSupplierListener.select((Shop4Discoupon) selectedItem());
                } else {
                    selectSupplierListener.cancel();
                }
            }
            // Dismisses after either button, even when no listener is set.
            dismiss();
        }
    };

    /**
     * select receives the date as "yyyy-MM-dd", e.g. "2016-07-16".
     */
    public interface ExecuteListener {
        void select(String time);

        void cancel();
    }

    public interface SelectFeedbackListener {
        void select(FeedbackType feedbackType);

        void cancel();
    }

    public interface SelectSupplierListener {
        void select(Shop4Discoupon shop4Discoupon);

        void cancel();
    }
}
