/*
 * Converts Chinese text to pinyin letters through an ICU transliterator and skips any text it need
 * not touch.
 */
package com.android.framewok.utils;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Hanzi to pinyin (lower case, no tone marks). Text without Hanzi comes back unchanged; Hanzi are
 * transliterated with the platform's ICU on Android 10 and later, and left as they are before.
 */
public class PinyinUtils {

    public static String toPinyin(String text) {
        // Null stays null, and text on older platforms stays as given.
        if (text == null || !containsHan(text) || Build.VERSION.SDK_INT < 29) {
            return text;
        }
        // Han-Latin spells syllables with tone marks and spaces, Latin-ASCII drops the marks and
        // Lower lowercases. Removing all spaces, including any in the input, turns "北京" into
        // "beijing".
        return Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(text)
                .replace(" ", "");
    }

    private static boolean containsHan(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }
}
