/*
 * String helpers for parsing flags and testing emptiness, plus one delegate to ValidateUtils.
 */
package com.android.framewok.utils;

public class StringUtils {

    /** "true" (any case) is true; null and anything else false. */
    public static boolean toBool(String text) {
        // Trimming makes " TRUE " true; "yes" and "1" are false.
        return text != null && Boolean.parseBoolean(text.trim());
    }

    public static boolean toBoolean(String text) {
        return toBool(text);
    }

    /** Non-null and non-empty. */
    public static boolean isNotEmpty(String text) {
        // Whitespace counts as content, so " " is not empty.
        return text != null && text.length() > 0;
    }

    public static boolean isSpecialChar(String text) {
        return ValidateUtils.isSpecialChar(text);
    }
}
