/*
 * Runs its checks in order and returns the first reason that fails, so a bad number reports only
 * its earliest error. A lower-case x is accepted because the text is upper-cased before the
 * pattern check.
 */
package com.dordarix.travel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks an 18-character mainland resident ID number: region, birth date and check character.
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final String REGIONS =
            ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";

    /** Empty when the number is valid, else the reason. */
    public static String validate(String idNumber) {
        if (idNumber == null || idNumber.length() != 18) {
            return "身份证号码长度应为18位";
        }
        String id = idNumber.toUpperCase(Locale.ROOT);
        if (!id.matches("\\d{17}[0-9X]")) {
            return "身份证号码格式错误";
        }
        if (!REGIONS.contains("," + id.substring(0, 2) + ",")) {
            return "身份证号码地区编码错误";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Strict parsing rejects a date such as 0230 instead of rolling it over into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                return "身份证号码出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证号码出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The first 17 digits are each multiplied by their weight and summed. The sum mod 11 picks
        // the expected character from CHECK_CODES, so a remainder of 2 requires X as the last
        // character.
        if (id.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
            return "身份证号码校验位错误";
        }
        return "";
    }
}
