/*
 * Formats dates and parses times to the minute, making new formatters on each call. An instance
 * fixes the current moment and its next quarter hour for a time picker. formatRoundedTime produces
 * exactly the text parseToMillis reads back, and the hour and quarter getters give picker
 * positions that stay within the current day.
 */
package com.dordarix.travel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts, and the pick-up time choices of one moment: an instance takes "now" when it is
 * created and rounds it up to the next quarter of an hour.
 */
public class TimeHelper {

    private static final String DATE = "yyyy-MM-dd";

    private final Calendar now;
    private final Calendar rounded;

    public TimeHelper() {
        now = Calendar.getInstance();
        rounded = (Calendar) now.clone();
        rounded.set(Calendar.SECOND, 0);
        rounded.set(Calendar.MILLISECOND, 0);
        int minute = now.get(Calendar.MINUTE);
        // A moment exactly on a quarter is kept, and anything past one, even by a millisecond,
        // moves up. Example: 10:07 is cut to 10:00 and becomes 10:15, and 23:50 becomes 00:00 of
        // the next day.
        boolean onQuarter = minute % 15 == 0 && now.get(Calendar.SECOND) == 0
                && now.get(Calendar.MILLISECOND) == 0;
        if (!onQuarter) {
            rounded.set(Calendar.MINUTE, (minute / 15) * 15);
            rounded.add(Calendar.MINUTE, 15);
        }
    }

    /** Date and time to the minute: yyyy-MM-dd HH:mm. */
    public static String formatMinute(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** yyyy-MM-dd. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date(millis));
    }

    public static String getTomorrowDate() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return formatDate(tomorrow.getTimeInMillis());
    }

    /** Reads "yyyy-MM-dd H:mm" (the text formatDate + " " + hour + ":" + minute); 0 if unreadable. */
    public static long parseToMillis(String text) {
        try {
            // The H pattern accepts both 9 and 09; a null text throws NullPointerException inside
            // and also gives 0.
            return new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Now rounded up to the next quarter, as parseToMillis reads it. */
    public String formatRoundedTime() {
        return formatDate(rounded.getTimeInMillis()) + " " + rounded.get(Calendar.HOUR_OF_DAY) + ":"
                + String.format(Locale.CHINA, "%02d", rounded.get(Calendar.MINUTE));
    }

    /** The current hour, not padded. */
    public String getHour() {
        return String.valueOf(now.get(Calendar.HOUR_OF_DAY));
    }

    /** The hour of the rounded time; 23 when rounding passes midnight. */
    public int getRoundedHour() {
        return passesMidnight() ? 23 : rounded.get(Calendar.HOUR_OF_DAY);
    }

    /** The quarter (0..3) of the rounded time; the last one when rounding passes midnight. */
    public int getQuarterIndex() {
        return passesMidnight() ? 3 : rounded.get(Calendar.MINUTE) / 15;
    }

    private boolean passesMidnight() {
        // The day of year also differs when rounding passes the end of a year, so that case counts
        // too.
        return rounded.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }
}
