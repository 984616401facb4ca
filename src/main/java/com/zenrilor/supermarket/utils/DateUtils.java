package com.zenrilor.supermarket.utils;

import com.branedor.lib.util.DateTimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts of the app. Server times are "yyyy-MM-dd HH:mm:ss"; months are shown as
 * "yyyy年MM月"; query days as "yyyy-MM-dd".
 */
public class DateUtils {

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    private static final String YMD = "yyyy-MM-dd";
    private static final String MONTH = "yyyy年MM月";

    public static String getYMDHMS(Date date) {
        return new SimpleDateFormat(YMDHMS, Locale.CHINA).format(date);
    }

    /**
     * Millis of a server time, 0 when it cannot be read.
     */
    public static long getYMDHMS(String time) {
        Date date = parse(time, YMDHMS);
        return date == null ? 0 : date.getTime();
    }

    public static String getNCurrentDayStartTime() {
        return getYMDHMS(new Date());
    }

    /**
     * Today at 00:00:00.
     */
    public static String getCurrentDayStartTime() {
        return new SimpleDateFormat(YMD, Locale.CHINA).format(new Date()) + " 00:00:00";
    }

    public static String getMD(Date date) {
        return DateTimeHelper.getMD(date);
    }

    /**
     * "MM-dd" of a server time; the text itself when it cannot be read.
     */
    public static String getMD(String time) {
        Date date = parse(time, YMDHMS);
        return date == null ? time : getMD(date);
    }

    public static String getMD2(String time) {
        Date date = parse(time, YMDHMS);
        return date == null ? time : new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
    }

    public static String getHM(String time) {
        Date date = parse(time, YMDHMS);
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Countdown text: the Date carries a duration in millis, so it is formatted in UTC.
     */
    public static String getHMS(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static String getDateAfter(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat(YMD, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Style 5 is "yyyy-MM-dd HH:mm"; any other style gives the full server form.
     */
    public static String dataToString(Date date, int style) {
        if (date == null) {
            return "";
        }
        String pattern = style == 5 ? "yyyy-MM-dd HH:mm" : YMDHMS;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getCurrentMonthNew() {
        return new SimpleDateFormat(MONTH, Locale.CHINA).format(new Date());
    }

    /**
     * The current month and the five before it, newest first.
     */
    public static ArrayList<String> getLastSixMonths() {
        ArrayList<String> months = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat(MONTH, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            months.add(format.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }
        return months;
    }

    /**
     * First instant (day 1, 00:00:00) of a month given as "yyyy年MM月".
     */
    public static Date getFirstMonthNew(String month) {
        return parse(month, MONTH);
    }

    /**
     * Last second (last day, 23:59:59) of a month given as "yyyy年MM月".
     */
    public static Date getLastMonthNew(String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(month, MONTH));
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.SECOND, -1);
        return calendar.getTime();
    }

    /**
     * Thirty days before today, "yyyy-MM-dd".
     */
    public static String getFormerThirtyBusi() {
        return getDateAfter(new Date(), -30);
    }

    public static String getCurrentDayBusi() {
        return new SimpleDateFormat(YMD, Locale.CHINA).format(new Date());
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
