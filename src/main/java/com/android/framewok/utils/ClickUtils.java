/*
 * Throttles taps app-wide through one static timestamp shared by every caller and every button.
 */
package com.android.framewok.utils;

import android.os.SystemClock;

/**
 * Repeat-tap guard.
 */
public class ClickUtils {

    private static final long INTERVAL_MS = 800;
    private static long lastClickTime;

    /** True when called again within INTERVAL_MS of the last call that was let through. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no call yet. After a pass at 1000 ms, a call at 1500 returns true and keeps
        // 1000, while a call at 1900 passes.
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
