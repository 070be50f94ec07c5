/*
 * Formats epoch milliseconds to minute precision. A null input gives an empty string.
 */
package com.dordarix.travel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** yyyy-MM-dd HH:mm of the millis; empty for null. */
    public static String formatTime(Long millis) {
        if (millis == null) {
            return "";
        }
        // Each call builds its own formatter, so callers share no state. The JVM's default time
        // zone applies; for example, 0 under UTC gives 1970-01-01 00:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
