package com.dormefen.comlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串："yyyy-MM-dd" 形式的日期与 "yyyy-MM-dd HH:mm:ss" 形式的时间。
 */
public class DateUtil {

    /** Today as yyyy-MM-dd. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Splits a yyyy-MM-dd date into year, month and day; null for an empty date. */
    public static String[] splitDateStr(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        return date.trim().split("-");
    }

    public static String[] splitTodayDateStr() {
        return splitDateStr(getTodayDate());
    }
}
