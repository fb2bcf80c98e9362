/*
 * Converts between epoch timestamps and text with SimpleDateFormat patterns such as the Format_
 * constants, and reads calendar fields (AM/PM, week of year, day of week) from a millisecond
 * timestamp. Each method builds its own formatter or Calendar, so every call uses the device's
 * default time zone and locale at that moment and no state is shared between calls.
 */
package com.synetix.joywok.util;

import android.content.Context;

import com.synetix.joywok.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换工具类
 */
public class TimeUtil {
    public static final String Format_01 = "yyyy/MM/dd HH:mm:ss";// 2012/12/03 15:13:15
    public static final String Format_02 = "yyyy/MM/dd";// 2012/12/03
    public static final String Format_03 = "MM/dd HH:mm";// 12/03 15:13
    public static final String Format_05 = "HH:mm:ss";// 15:13:15
    public static final String Format_06 = "HH:mm";// 15:13
    public static final String Format_07 = "yyyy-MM-dd HH:mm";// 2012-12-03 15:13
    public static final String Format_08 = "yyyy/MM/dd HH:mm";// 2012/12/03 15:13
    public static final String Format_09 = "yyyyMMddHHmmssSSS";// yyyyMMddHHmmssSSS
    public static final String Format_10 = "MM/dd";// 02/26

    /**
     * 将毫秒时间戳转换成格式化时间
     * 
     * @param format 格式
     * @param millisecond 毫秒时间戳
     */
    public static String fromatMillisecond(String format, long millisecond) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String strTime = formatter.format(millisecond);
        return strTime;
    }

    /**
     * 将秒时间戳转换成格式化时间
     * 
     * @param format 格式
     * @param second 秒时间戳
     */
    public static String fromatSecond(String format, int second) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // The second count is widened to long before multiplying: 1,700,000,000 * 1000 would
        // overflow int, but as long it gives 1,700,000,000,000 ms.
        String strTime = formatter.format(((long)second) * 1000);
        return strTime;
    }

    /**
     * 用毫秒表示的时间戳，用来判断是否AM
     */
    public static boolean isAm(long millisecond) {
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(millisecond);
        // AM covers 00:00 through 11:59 in the default time zone, so a timestamp at 12:00 local
        // time yields false.
        return calender.get(Calendar.AM_PM) == Calendar.AM;
    }

    /**
     * 获取毫秒时间戳
     * 
     * @param format 时间格式
     * @param str 时间字符串
     */
    public static long getMillisecond(String format, String str) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        long tem = 0;
        try {
            tem = formatter.parse(str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A string that fails to parse leaves tem at 0, so 0 is returned instead of an exception.
        return tem;

    }

    public static int getWeekOfYear(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        // Week numbering follows the default locale's first day of week and minimal days in the
        // first week, so the same timestamp can give different numbers on different devices.
        int week_of_year = c.get(Calendar.WEEK_OF_YEAR);
        return week_of_year;
    }

    public static String getWeek(Context context, long date) {
        Date tdate = new Date(date);
        String[] weeks = context.getResources().getStringArray(R.array.event_weeks);

        Calendar cal = Calendar.getInstance();
        cal.setTime(tdate);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives index 0 to 6. A
        // Wednesday gives 4 - 1 = 3, so the resource array is read Sunday-first and needs seven
        // entries.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weeks[w];
    }

    /**
     * 获取秒时间戳
     * 
     * @param format 时间格式
     * @param str 时间字符串
     */
    public static long getSecond(String format, String str) {
        long tem = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            tem = formatter.parse(str).getTime();
            // Integer division drops the millisecond part, so 1,354,518,795,999 ms becomes
            // 1,354,518,795 s; a parse failure still returns 0.
            tem = tem / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tem;

    }

}
