/*
 * Decides what the back key does on a screen with a drawer. The activity passes key events to
 * handleKeyEvent, and the handler keeps the time of the last unconfirmed back press between calls.
 */
package com.dordarix.travel.util;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back on the main screen: an open drawer closes; otherwise a second press within two seconds
 * leaves.
 */
public class BackPressHandler {

    private static final long EXIT_WINDOW_MS = 2000;

    private final Activity activity;
    private long lastPressTime;

    public BackPressHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every path returns true, so a caller that returns this from onKeyDown consumes the key,
     * other keys included.
     */
    public boolean handleKeyEvent(int keyCode, DrawerLayout drawerLayout) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        long now = System.currentTimeMillis();
        // lastPressTime 0 means there was no earlier press. Example: presses at t and t+1500 ms
        // finish the activity, while a press at t+2500 shows the toast again and becomes the new
        // start.
        if (lastPressTime != 0 && now - lastPressTime < EXIT_WINDOW_MS) {
            activity.finish();
        } else {
            lastPressTime = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
