/*
 * Formats the current time and parses stored text with the same pattern, so a value written by one
 * can be read by the other. It also wraps a Date in a Calendar for field arithmetic.
 */
package velsatra.mangakafe.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers on one text format, "yyyy-MM-dd HH:mm:ss".
 */
public class UtilsDate {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getDateTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    public static Date getStrToDateTime(String text) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            // Text that does not match yields the current time rather than an exception.
            return new Date();
        }
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
