package com.zenrilor.supermarket.utils;

import android.content.Context;
import android.widget.Toast;

import com.branedor.lib.util.NetWorkUtils;

/**
 * Small UI helpers.
 */
public class UiUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtils.isNetworkAvailable(context);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A contact picked from the phone book, handed to the web page as JSON {name, num}.
     */
    public static class Contact {
        public String name;
        public String num;
    }
}
