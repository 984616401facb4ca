/*
 * Converts between Date values and text through shared static SimpleDateFormat fields, and builds
 * Chinese relative-time labels such as minutes ago, yesterday or expired. The relative labels take
 * Calendar snapshots of now and of the target. They use the same-day, same-month and same-year
 * checks to pick a branch before calling the matching interval helper, which throws when its
 * precondition fails, so the check must come first. Labels can add a part-of-day word from
 * timeToTimeRange and getRange, or a weekday from dayForWeek. Other methods shift a timestamp back
 * by fixed periods or describe a millisecond span.
 */
package com.branedor.lib.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimeHelper {
    private static final String TAG = "DateTimeHelper";

    public static final DateFormat TWITTER_DATE_FORMATTER = new SimpleDateFormat("E MMM d HH:mm:ss Z yyyy", Locale.CHINA);

    public static final DateFormat TWITTER_BIRTHDAY_FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static final DateFormat TWITTER_TABLE_FORMATTER = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);

    /**
     * Locale.US makes the E and MMM fields parse English weekday and month abbreviations, unlike
     * the formatters fixed to Locale.CHINA.
     */
    public static final DateFormat TWITTER_SEARCH_API_DATE_FORMATTER = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.US);

    public static final DateFormat NOW_TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    /**
     * Formatters built without a Locale argument take the default locale at the time the class is
     * loaded.
     */
    public static final DateFormat NOW_TIME_FORMATTER1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public static final DateFormat SHORT_TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Fourteen-digit compact stamp; TimeForMsgID writes it and msgIDTime reads it back.
     */
    public static final DateFormat NOW_TIME_FORMATTER2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    public static final DateFormat AGO_FULL_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final DateFormat AGO_FULL_DATE_TIME = new SimpleDateFormat("HH:mm");

    public static final DateFormat AGO_FULL_DATE_DATE = new SimpleDateFormat("MM-dd");

    public static final DateFormat SESSIONList_DATE_FORMATTER = new SimpleDateFormat("yyyy/MM/dd");
    public static final DateFormat SESSIONList_DATE_Test = new SimpleDateFormat("MM/dd");

    public static final DateFormat SESSION_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat SESSION_DATE_FORMATTER_MMDD = new SimpleDateFormat("MM-dd");

    public static final DateFormat SESSION_DATE_FORMATTER_CN = new SimpleDateFormat("yyyy年MM月dd日");


    /**
     * Parses a yyyyMMddHHmmss stamp like those TimeForMsgID makes; on a parse failure it logs a
     * warning and returns null, so callers must check for null.
     */
    public static final Date msgIDTime(String val) {

        try {
            return NOW_TIME_FORMATTER2.parse(val);
        } catch (ParseException pe) {
            Log.w(TAG, "Could not parse Twitter date string: " + val);
        }
        return null;
    }

    /**
     * Same null-on-failure contract for "yyyy-MM-dd HH:mm:ss" text, the format that now() and
     * getYMDhms produce.
     */
    public static final Date parseDateTime(String val) {

        try {
            return NOW_TIME_FORMATTER1.parse(val);
        } catch (ParseException pe) {
            Log.w(TAG, "Could not parse Twitter date string: " + val);
        }
        return null;
    }

    /**
     * Reads the comma-separated form with English day and month names; returns null when the text
     * does not match.
     */
    public static final Date parseSearchApiDateTime(String val) {

        try {
            return TWITTER_SEARCH_API_DATE_FORMATTER.parse(val);
        } catch (ParseException pe) {
            Log.w(TAG, "Could not parse Twitter search date string: " + val);
        }
        return null;
    }

    /**
     * Parses yyyy-MM-dd, the format TimeForBirthday writes; returns null on failure.
     */
    public static final Date parseBirthdayDateTime(String val) {
        try {
            return TWITTER_BIRTHDAY_FORMATTER.parse(val);
        } catch (ParseException pe) {
            Log.w(TAG, "Could not parse Twitter search date string: " + val);
        }
        return null;
    }

    /**
     * time must be non-null, since this method has no guard like getYMD's.
     */
    public static final String getYearsDate(Date time) {
        return SESSIONList_DATE_FORMATTER.format(time);
    }

    public static final String getYearsDateTest(Date time) {
        return SESSIONList_DATE_Test.format(time);
    }

    /**
     * A null date gives an empty string instead of an exception; getMD, getYMD_CN and getYMDHM use
     * the same guard.
     */
    public static final String getYMD(Date time) {
        if (time != null) {
            return SESSION_DATE_FORMATTER.format(time);
        }
        return "";
    }

    public static final String getMD(Date time) {
        if (time != null) {
            return SESSION_DATE_FORMATTER_MMDD.format(time);
        }
        return "";
    }

    public static final String getYMD_CN(Date time) {
        if (time != null) {
            return SESSION_DATE_FORMATTER_CN.format(time);
        }
        return "";
    }

    public static final String getYMDHM(Date time) {
        if (time != null) {
            return AGO_FULL_DATE_FORMATTER.format(time);
        }
        return "";
    }

    /**
     * A new formatter is built on each call from the caller's pattern, so an invalid pattern
     * throws IllegalArgumentException here; a null date returns an empty string.
     */
    public static String getDateString(Date date, String format) {
        if (date == null) return "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * 判断与今天相差的天数：every 为 0 时是否当天，为 1 时是否 1 到 7 天，为 2 时是否 7 天以上
     *
     * @param date
     * @param every
     * @return
     */
    public static boolean getDayDiffFromToday(Date date, int every) {
        // Measures from the last second of today, so any time earlier today counts as zero whole
        // days. Example: a date yesterday at 10:00 is about 38 hours back, which divides to 1 day,
        // so every 1 returns true; today at 08:00 is under 24 hours back, giving 0 days.
        Date today = new Date();
        today.setHours(23);
        today.setMinutes(59);
        today.setSeconds(59);
        long diff = today.getTime() - date.getTime();//这样得到的差值是毫秒级别
        // Future dates give a negative difference; clamping it to zero makes them count as today
        // for every 0.
        if (diff < 0) {
            diff = 0;
        }
        // Integer division drops partial days; an every value other than 0, 1 or 2 always returns
        // false.
        long days = diff / (1000 * 60 * 60 * 24);
        if (every == 0 && days == 0) {
            return true;
        } else if (every == 1 && days > 0 && days <= 7) {
            return true;
        } else if (every == 2 && days > 7) {
            return true;
        }
        return false;
    }

    // 得到一周的第几天
    public static String getWeekOfDate(Date date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // array indexes 0 to 6.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];


    }

    /**
     * Current epoch milliseconds, read through a Calendar.
     */
    public static long getNowTime_long() {
        Calendar cal = Calendar.getInstance();
        return cal.getTime().getTime();
    }

    public static String getMsgFormatTime(Date val) {
        return val != null ? NOW_TIME_FORMATTER.format(val) : "";
    }

    public static Date getNowTime_Date() {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    public static Date getDate(long msec) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(msec);
        return cal.getTime();
    }


    /**
     * Current time as a fourteen-digit stamp; msgIDTime parses it back at second precision.
     */
    public static String TimeForMsgID() {
        Calendar cal = Calendar.getInstance();
        return NOW_TIME_FORMATTER2.format(cal.getTime());
    }


    /**
     * A null date gives an empty string; non-null output is the yyyy-MM-dd form that
     * parseBirthdayDateTime reads.
     */
    public static String TimeForBirthday(Date val) {
        return val != null ? TWITTER_BIRTHDAY_FORMATTER.format(val) : "";
    }

    public static String now() {
        Calendar cal = Calendar.getInstance();
        return NOW_TIME_FORMATTER1.format(cal.getTime());
    }

    /**
     * time must be non-null; there is no guard here.
     */
    public static String getYMDhms(Date time) {
        return NOW_TIME_FORMATTER1.format(time);
    }

    /**
     * Underscore-separated date text; a null date gives an empty string.
     */
    public static String tableNameFormat(Date val) {
        return val != null ? TWITTER_TABLE_FORMATTER.format(val) : "";
    }

    public static String getShortTime(Date val) {
        return val != null ? SHORT_TIME_FORMATTER.format(val) : "";
    }

    /**
     * 获取格式化的时间显示内容
     *
     * @param date
     * @return
     */
    public static String getShowFormatDateTime(Date date) {
        if (null == date) {
            return "";
        }
        String result = "";
        Calendar dateCalenar = Calendar.getInstance();
        dateCalenar.setTime(date);
        Calendar now = Calendar.getInstance();
        // 检查是否是同一天
        if (isSameDay(now, dateCalenar)) {
            // Hours and minutes are differences of clock fields, not elapsed time, so 10:59 seen
            // at 11:01 gives intervalHour 1 and the one-hour-ago label. Within the same hour a
            // positive minute gap gives N minutes ago, and zero gives the just-now text.
            int intervalHour = getIntervalHour(now, dateCalenar);
            if (intervalHour >= 0 && intervalHour < 1) {
                int intervalMinute = getIntervalMinute(now, dateCalenar);
                if (intervalMinute > 0) {
                    result = intervalMinute + "分钟前";
                } else {
                    result = "刚刚";
                }
            } else {
                result = intervalHour + "小时前";
            }
        } else if (isSameYear(now, dateCalenar)) {
            // isSameYear has already held, so getIntervalDay does not throw here. A gap of 1 gives
            // yesterday plus the part of day, 2 to 7 gives a weekday name plus the part of day,
            // and larger gaps give month-day.
            int intervalDay = getIntervalDay(now, dateCalenar);
            if (intervalDay == 1) {
                result = "昨天" + timeToTimeRange(dateCalenar);
            } else if (intervalDay > 1 && intervalDay <= 7) {
                result = dayForWeek(dateCalenar) + timeToTimeRange(dateCalenar);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");

                result = formatter.format(dateCalenar.getTime());
            }
        } else {
            // A different year always shows the full yyyy-MM-dd date, even when the gap is a
            // single day.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            result = formatter.format(dateCalenar.getTime());
        }
        return result;
    }

    /**
     * 显示个位格式化
     *
     * @param date
     * @return
     */
    private static String format(int date) {
        // Pads single-digit values: 5 becomes "05", while 12 stays "12".
        String result = date + "";
        if (result.length() == 1) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * 获取格式化的时间显示内容
     *
     * @param date
     *            字符串时间
     * @return
     */
    public static String getShowFormatDateTime2(String date) {
        Calendar dateCalenar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        try {
            dateCalenar.setTime(format.parse(date));
        } catch (ParseException e) {
            // If parsing fails, the trace is printed and dateCalenar keeps the current time, so
            // the label then describes now.
            e.printStackTrace();
        }
        int hour = dateCalenar.get(Calendar.HOUR_OF_DAY);
        int minutes = dateCalenar.get(Calendar.MINUTE);
        // Builds the clock text, so hour 9 and minute 5 become "09:05".
        String timeString = format(hour) + ":" + format(minutes);
        // Every branch appends the part of day and the clock text; only the date prefix changes:
        // today, yesterday, month-day within the same year, or full year-month-day.
        if (isSameDay(now, dateCalenar)) {
            return "今天 " + timeToTimeRange(dateCalenar) + timeString;
        } else if (isSameYear(now, dateCalenar)) {
            int intervalDay = getIntervalDay(now, dateCalenar);
            if (intervalDay == 1) {
                return "昨天 " + timeToTimeRange(dateCalenar) + timeString;
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日",Locale.US);
                return formatter.format(dateCalenar.getTime()) + " " + timeToTimeRange(dateCalenar)
                        + timeString;
            }
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日",Locale.US);
            return formatter.format(dateCalenar.getTime()) + " " + timeToTimeRange(dateCalenar)
                    + timeString;
        }
    }

    /**
     * 检查是否是同一天
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameDay(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("日期不能为空");
        }
        // Era and year must match before month and day of year are compared; null arguments throw
        // IllegalArgumentException.
        boolean yearSame = date1.get(Calendar.ERA) == date2.get(Calendar.ERA)
                && date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
        boolean monthSame = yearSame && date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH);
        boolean daySame = monthSame && date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
        return daySame;
    }

    /**
     * 检查是否是同月
     *
     * @param date1
     * @param date2
     * @return
     */
    private static boolean isSameMonth(Calendar date1, Calendar date2) {

        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("日期不能为空");
        }
        boolean yearSame = date1.get(Calendar.ERA) == date2.get(Calendar.ERA)
                && date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
        boolean monthSame = yearSame && date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH);
        return monthSame;
    }

    /**
     * 检查是否是同年
     *
     * @param date1
     * @param date2
     * @return
     */
    private static boolean isSameYear(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("日期不能为空");
        }
        // Only the year field is compared, not the era.
        boolean yearSame = date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
        return yearSame;
    }

    private static int getIntervalYear(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("日期不能为空");
        }
        // Plain difference of year numbers, regardless of month, so a date in last December gives
        // 1.
        return date1.get(Calendar.YEAR) - date2.get(Calendar.YEAR);

    }

    private static int getIntervalMonth(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("日期不能为空");
        }
        boolean yearSame = date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
        if (yearSame) {
            // Throws when the years differ, so callers check isSameYear first.
            return date1.get(Calendar.MONTH) - date2.get(Calendar.MONTH);
        } else {
            throw new IllegalArgumentException("跨年不能进行比较");
        }
    }

    private static int getIntervalDay(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("日期不能为空");
        }
        boolean sameYear = date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
        if (sameYear) {
            // Subtracts date2's day of year from date1's, so the argument order sets the sign: it
            // is positive when date1 is later.
            return date1.get(Calendar.DAY_OF_YEAR) - date2.get(Calendar.DAY_OF_YEAR);
        } else {
            throw new IllegalArgumentException("跨年不能进行比较");
        }
    }

    private static int getIntervalHour(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("日期不能为空");
        }
        // Both the hour and minute helpers require the same calendar day and throw otherwise.
        boolean sameDay = isSameDay(date1, date2);
        if (sameDay) {
            return date1.get(Calendar.HOUR_OF_DAY) - date2.get(Calendar.HOUR_OF_DAY);
        } else {
            throw new IllegalArgumentException("跨天不能进行比较");
        }
    }

    private static int getIntervalMinute(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("日期不能为空");
        }
        boolean sameDay = isSameDay(date1, date2);
        if (sameDay) {
            return date1.get(Calendar.MINUTE) - date2.get(Calendar.MINUTE);
        } else {
            throw new IllegalArgumentException("跨天不能进行比较");
        }
    }

    /**
     * 获取时间到未来的描述
     *
     * @param date
     * @return
     */
    public static String getTimeToFuture(Date date) {
        if (null == date) {
            return "";
        }
        String result = "";
        Calendar now = Calendar.getInstance();
        Calendar dateCalenar = Calendar.getInstance();
        dateCalenar.setTime(date);
        // before is strict, so a date equal to now counts as not yet expired.
        if (!dateCalenar.before(now)) {
            // 未到期
            // 检查是否是同一天
            if (isSameDay(now, dateCalenar)) {
                // The arguments are reversed compared with getShowFormatDateTime, so the
                // difference is positive for a future date. Example: now 10:20 and target 10:45
                // give 0 hours and 25 minutes, so the label is 25 minutes later.
                int intervalHour = getIntervalHour(dateCalenar, now);
                if (intervalHour >= 0 && intervalHour < 1) {
                    int intervalMinute = getIntervalMinute(dateCalenar, now);
                    if (intervalMinute > 0) {
                        result = intervalMinute + "分钟后";
                    } else {
                        result = "刚刚";
                    }
                } else {
                    result = intervalHour + "小时后";
                }
            } else if (isSameYear(now, dateCalenar)) {
                // A day gap of 1 gives tomorrow plus the part of day, 2 to 7 gives the weekday
                // plus the part of day, and larger gaps give month-day.
                int intervalDay = getIntervalDay(dateCalenar, now);
                if (intervalDay == 1) {
                    result = "明天" + timeToTimeRange(dateCalenar);
                } else if (intervalDay > 1 && intervalDay <= 7) {
                    result = dayForWeek(dateCalenar) + timeToTimeRange(dateCalenar);
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");

                    result = formatter.format(dateCalenar.getTime());
                }
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                result = formatter.format(dateCalenar.getTime());
            }
        } else {
            // 已经到期
            result = "已过期";
        }

        return result;
    }

    /**
     * 获取从过去到当前的描述
     *
     * @param date
     * @return
     */
    public static String getTimeFromPast(Date date) {
        if (null == date) {
            return "";
        }
        String result = "";
        Calendar now = Calendar.getInstance();
        Calendar dateCalenar = Calendar.getInstance();
        dateCalenar.setTime(date);
        // Only a strictly later date is labeled as future.
        if (now.before(dateCalenar)) {
            // 未来
            result = "未来";
        } else {
            // 已经过去(过期或未过期)
            // 检查是否是同一天
            if (isSameDay(now, dateCalenar)) {
                int intervalHour = getIntervalHour(now, dateCalenar);
                if (intervalHour >= 0 && intervalHour < 1) {
                    int intervalMinute = getIntervalMinute(now, dateCalenar);
                    if (intervalMinute > 0) {
                        // Same-hour gaps give bare minute counts; a zero-minute gap yields the
                        // same future text as a later date.
                        result = intervalMinute + "分钟";
                    } else {
                        result = "未来";
                    }
                } else {
                    result = intervalHour + "小时";
                }
            } else if (isSameMonth(now, dateCalenar)) {
                int intervalDay = getIntervalDay(now, dateCalenar);
                result = intervalDay + "天";
            } else if (isSameYear(now, dateCalenar)) {
                // This is a month-field difference, so a date late last month read early this
                // month gives 1 month, even if only a few days have passed.
                int intervalMonth = getIntervalMonth(now, dateCalenar);
                result = intervalMonth + "月";
            } else {
                int intervalYear = getIntervalYear(now, dateCalenar);
                result = intervalYear + "年";
            }
        }

        return result;
    }

    /**
     * 获取时间点对应的时间段
     *
     * @param time
     * @return
     */
    private static String timeToTimeRange(Calendar time) {
        // The part of day depends on both hour and minute, because getRange treats exactly 05:00
        // and 12:00 as the end of the earlier period.
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);
        return getRange(hour, minute);
    }

    /**
     * 获取日期对应的星期描述
     */
    private static String dayForWeek(Calendar time) {
        String[] days = new String[] {
                "周日", "周一", "周二", "周三", "周四", "周五",
                "周六"
        };
        // DAY_OF_WEEK is 1 for Sunday, so subtracting one indexes this Sunday-first array.
        return days[time.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 格式化生日字符串
     *
     * @param birthday 生日字符串
     * @return
     */
    public static String formatBirthday(String birthday) {
        if (null != birthday) {
            // Keeps the first ten characters, the length of yyyy-MM-dd, and drops any time part;
            // shorter strings and null are returned unchanged.
            return (birthday.length() >= 10) ? birthday.substring(0, 10) : birthday;
        }
        return birthday;
    }

    /**
     * 获取一周前再往后一天的时间
     *
     * @param datetime
     * @return
     */
    public static Date getLastWeekDate(long datetime) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date(datetime));
        // One week back and then one day forward lands six days before the input, with the time of
        // day unchanged.
        gc.add(Calendar.WEEK_OF_YEAR, -1);
        gc.add(Calendar.DAY_OF_MONTH, 1);

        return gc.getTime();
    }

    public static Date getNowWeekBegin() {
        Calendar time = new GregorianCalendar();
        // The week is set to start on Monday. Sunday subtracts six days to reach the Monday before
        // it; other days set DAY_OF_WEEK to Monday within the same week. The time of day is not
        // cleared.
        time.setFirstDayOfWeek(Calendar.MONDAY);
        time.setTime(new Date());// 设置参考时间
        if (time.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {//如果当前点选的是星期日，那么一定在本周一之前
            time.add(Calendar.DATE, -6);//获取本周一的
        } else {
            time.set(Calendar.DAY_OF_WEEK, time.getFirstDayOfWeek());//获取当前所在周的周一
        }
        return time.getTime();
    }

    /**
     * 获取当前月份的第一天
     *
     * @return
     */
    public static Date getMonthFirstDay() {

        Calendar cal_1 = Calendar.getInstance();

        // Moves to day 1 of the current month and keeps the current time of day.
        cal_1.set(Calendar.DAY_OF_MONTH, cal_1.getActualMinimum(Calendar.DAY_OF_MONTH));

        return cal_1.getTime();

    }

    /**
     * 获取一个月（30天）前的时间
     *
     * @param datetime
     * @return
     */
    public static Date getLastMonthDate(long datetime) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date(datetime));
        // Goes back a fixed 30 days, not a calendar month.
        gc.add(Calendar.DAY_OF_MONTH, -30);

        return gc.getTime();
    }

    /**
     * 获取一天前的时间
     *
     * @param datetime
     * @return
     */
    public static Date getYesterdayDate(long datetime) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date(datetime));
        // Steps back one calendar day, crossing month and year boundaries as needed.
        gc.add(Calendar.DAY_OF_MONTH, -1);

        return gc.getTime();
    }

    /**
     * 获取前天的日期
     *
     * @param datetime
     * @return
     */
    public static Date getBeforeYesterdayDate(long datetime) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date(datetime));
        gc.add(Calendar.DAY_OF_MONTH, -2);

        return gc.getTime();
    }

    /**
     * 获取一个季度前的时间
     *
     * @param datetime
     * @return
     */
    public static Date getLastQuarterDate(long datetime) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date(datetime));
        // Three calendar months back; when the target month is shorter, Calendar clamps the day,
        // so the 31st lands on that month's last day.
        gc.add(Calendar.MONTH, -3);

        return gc.getTime();
    }

    /**
     * 获取一年前的时间
     *
     * @param datetime
     * @return
     */
    public static Date getLastYearDate(long datetime) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date(datetime));
        // One calendar year back; a leap day becomes the 28th.
        gc.add(Calendar.YEAR, -1);

        return gc.getTime();
    }

    public static String getMillTimeDescibption(long time) {
        // Milliseconds are truncated to whole seconds, and the largest nonzero unit picks the
        // format. Example: 90061000 ms is 90061 s, shown as 1天1小时1分钟 with the seconds dropped;
        // 3725000 ms gives 1小时2分.
        long seconds = time / 1000;
        if (seconds / (24 * 60 * 60) > 0) {
            return seconds / (24 * 60 * 60) + "天"
                    + (seconds % (24 * 60 * 60)) / (60 * 60) + "小时"
                    + (seconds % (60 * 60)) / 60 + "分钟";
        } else if (seconds / (60 * 60) > 0) {
            return seconds / (60 * 60) + "小时"
                    + (seconds % (60 * 60)) / 60 + "分";
        } else if (seconds / 60 > 0) {
            return seconds / (60) + "分"
                    + (seconds % (60)) + "秒";
        } else {
            return seconds + "秒";
        }
    }


    private static String getRange(int hour, int minute) {
        String result = "";
        // Example: 05:00 is 凌晨 but 05:01 is 上午; 12:00 is 上午, while 12:01 to 13:59 is 中午. Any hour
        // outside 0 to 23 gives an empty string.
        if ((0 <= hour && hour <= 4) || (hour == 5 && minute == 0)) {
            result = "凌晨";
        } else if ((5 <= hour && hour <= 11) || (hour == 12 && minute == 0)) {
            result = "上午";
        } else if (12 <= hour && hour <= 13) {
            result = "中午";
        } else if (14 <= hour && hour <= 17) {
            result = "下午";
        } else if (18 <= hour && hour <= 23) {
            result = "晚上";
        }
        return result;
    }
}
