/*
 * Formats a past timestamp as relative Chinese text for display. One stateless instance is shared
 * through getInstance.
 */
package com.my.maxleaptest.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns a local "yyyy-MM-dd HH:mm:ss" time into a short text relative to now: 刚刚, N分钟前,
 * N小时前, N天前, and the plain date from 30 days on.
 */
public class TimeFormatter {

    /**
     * In milliseconds: MINUTE is 60,000, HOUR is 3,600,000 and DAY is 86,400,000. The long
     * constants keep 30 * DAY (2,592,000,000) from overflowing an int.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static TimeFormatter instance;

    private TimeFormatter() {
    }

    public static TimeFormatter getInstance() {
        if (instance == null) {
            instance = new TimeFormatter();
        }
        return instance;
    }

    /**
     * @param dateStr a device-local time such as "2020-01-01 10:00:00"
     * @throws ParseException if dateStr is not in that form
     */
    public String format(String dateStr) throws ParseException {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
        // A time in the future counts as 刚刚.
        long past = System.currentTimeMillis() - date.getTime();
        // Integer division truncates: 90 minutes ago is 5,400,000 ms, which is past MINUTE and
        // HOUR but under DAY, so it reads 1小时前.
        if (past < MINUTE) {
            return "刚刚";
        } else if (past < HOUR) {
            return past / MINUTE + "分钟前";
        } else if (past < DAY) {
            return past / HOUR + "小时前";
        } else if (past < 30 * DAY) {
            return past / DAY + "天前";
        }
        // The parse and this format both use the device's default time zone, so the date shown is
        // the one written in dateStr.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
