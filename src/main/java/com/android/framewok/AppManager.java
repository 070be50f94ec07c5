/*
 * Keeps one process-wide Activity stack; removeActivity drops only the first equal entry, so an
 * activity added twice needs two removals.
 */
package com.android.framewok;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the activities that are alive.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
