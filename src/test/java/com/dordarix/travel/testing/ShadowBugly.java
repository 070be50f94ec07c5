/*
 * Replaces Bugly.init with a no-op under Robolectric, so the app's start-up call reaches no
 * server, starts no thread and installs no crash handler.
 */
package com.dordarix.travel.testing;

import android.content.Context;

import com.tencent.bugly.Bugly;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests only: Bugly's set-up reaches for its crash-report and upgrade servers (none can be had here) and installs a
 * crash handler that ends the whole test JVM on any uncaught exception; its threads outlive each test.
 */
@Implements(Bugly.class)
public class ShadowBugly {

    @Implementation
    protected static void init(Context context, String appId, boolean debug) {
    }
}
