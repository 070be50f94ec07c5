package com.dordarix.travel.testing;

import android.os.Looper;

import com.dordarix.travel.server.BackendServer;
import com.dordarix.travel.server.Store;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend replacement for the job tests: one server per JVM on a free loopback port, with the app's server
 * setting (system property travel.server.url, read by AppConstants) pointed at it. Call ensureStarted() before the
 * app first reads AppConstants.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    public static synchronized String ensureStarted() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("travel.server.url", server.url());
        }
        return server.url();
    }

    /** The server's state, to set up users, orders or balances directly (Store.call, Store.recharge). */
    public static Store store() {
        ensureStarted();
        return server.store();
    }

    /** Runs the main looper until cond holds: answers come back on io threads and are posted to the main thread. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
