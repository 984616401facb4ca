/*
 * Dialog listing seven days, starting from showTime. The chosen row's index in whole days is added
 * to showTime and reported to OnChoiceTime. showTime and isNow live in the arguments Bundle, so
 * they survive the dialog being recreated. The listener is a plain field, though, so after
 * recreation it is null and a tap reports nothing until it is set again.
 */
package com.zenrilor.supermarket.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a new planned delivery day for an order: the week of days starting on showTime's day, each
 * at showTime's time of day. With isNow the first day is today and reads "今天".
 */
public class DeliveryTimeDialog extends DialogFragment {
    private static final int DAY_COUNT = 7;
    /**
     * 86,400,000 ms. The L suffix keeps the product and i * ONE_DAY in long, so nothing overflows
     * int.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    private OnChoiceTime onChoiceTime;

    public static DeliveryTimeDialog getInstance(long showTime, boolean isNow) {
        DeliveryTimeDialog instance = new DeliveryTimeDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("showTime", showTime);
        bundle.putBoolean("isNow", isNow);
        instance.setArguments(bundle);
        return instance;
    }

    public void setOnChoiceTime(OnChoiceTime onChoiceTime) {
        this.onChoiceTime = onChoiceTime;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long showTime = getArguments().getLong("showTime");
        boolean isNow = getArguments().getBoolean("isNow");
        SimpleDateFormat format = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);
        String[] days = new String[DAY_COUNT];
        for (int i = 0; i < DAY_COUNT; i++) {
            // Row i is showTime plus i times 24 hours, formatted in the device's time zone. For
            // example, i = 2 adds 172,800,000 ms.
            days[i] = format.format(new Date(showTime + i * ONE_DAY));
        }
        // isNow only changes the label of row 0; its time is still showTime.
        if (isNow) {
            days[0] = "今天 " + days[0];
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择送货时间")
                .setItems(days, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onChoiceTime != null) {
                            // For example, which = 3 reports showTime + 259,200,000 ms: the same
                            // time of day, three days later.
                            onChoiceTime.choiceTime(showTime + which * ONE_DAY);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public interface OnChoiceTime {
        void choiceTime(long changeTime);
    }
}
