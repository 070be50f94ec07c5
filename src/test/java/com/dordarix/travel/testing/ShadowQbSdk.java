/*
 * Makes QbSdk.initX5Environment a no-op under Robolectric, so no download thread starts and the
 * passed callback is never called.
 */
package com.dordarix.travel.testing;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests only: X5's set-up looks for an X5 core to download (there is none to fetch here) on a thread of its own that
 * outlives each test's Application, and can block the next test's AppContext.onCreate on its preferences lock. The
 * X5 WebView itself still falls back to the system WebView.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
    }
}
