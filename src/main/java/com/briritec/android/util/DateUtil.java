/*
 * Adds calendar amounts to dates in the default time zone and formats or parses the fixed pattern
 * of records.
 */
package com.briritec.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date arithmetic and the date text stored with records; the text sorts and compares as the dates do.
 */
public final class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Calendar carries overflow into larger fields; adding 90 minutes at 10:45 gives 12:15.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static Date addSeconds(Date date, int seconds) {
        return add(date, Calendar.SECOND, seconds);
    }

    public static Date addMinutes(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    public static Date addHours(Date date, int hours) {
        return add(date, Calendar.HOUR, hours);
    }

    public static Date addDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static String dateToStr(Date date) {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    public static Date strToDate(String text) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            // Text that does not start with the pattern returns null, so callers must handle null.
            return null;
        }
    }
}
