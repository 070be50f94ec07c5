/*
 * Writes debug log lines under one fixed tag.
 */
package com.android.framewok.utils;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class Logger {

    private static final String TAG = "travel";

    public static void debug(String message) {
        // String.valueOf turns a null message into "null", so Log.d never gets null.
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
