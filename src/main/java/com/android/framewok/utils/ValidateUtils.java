/*
 * Regex checks for a mobile number and for text made only of letters and digits; the patterns are
 * compiled once and reused.
 */
package com.android.framewok.utils;

import java.util.regex.Pattern;

/**
 * Phone number and password character checks.
 */
public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LETTERS_DIGITS = Pattern.compile("^[A-Za-z0-9]*$");

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean isMobile(String text) {
        // Surrounding spaces are trimmed first, so " 13000000000 " passes, while "12000000000"
        // fails the leading 1[3-9].
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return isMobile(text);
    }

    /** True when the text holds a character other than an ASCII letter or digit. */
    public static boolean isSpecialChar(String text) {
        // The empty string matches the pattern, so it is not special; "a_1" is special.
        return text != null && !LETTERS_DIGITS.matcher(text).matches();
    }
}
