/*
 * Thin wrappers over DensityUtils and ValidateUtils, plus one character check of its own.
 */
package com.android.framewok.utils;

import android.content.Context;

/**
 * Small helpers of the screens: dp to px, phone and special character checks.
 */
public class CommonUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static boolean isPhoneNumber(String text) {
        return ValidateUtils.isMobile(text);
    }

    public static boolean isValidPhone(String text) {
        return ValidateUtils.isMobile(text);
    }

    /**
     * ASCII-only check: "ü" counts as special here but not in hasSpecialChars.
     */
    public static boolean isSpecialChar(String text) {
        return ValidateUtils.isSpecialChar(text);
    }

    /** True when the text holds a character that is neither a letter (any script) nor a digit. */
    public static boolean hasSpecialChars(String text) {
        // Null and empty text hold no special character.
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Spaces and punctuation fail isLetterOrDigit, so "a b" returns true.
            if (!Character.isLetterOrDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
