/*
 * Resets, by reflection, the static fields that survive from one Robolectric test to the next in
 * the same JVM, and makes sure the shared backend replacement is running before anything else
 * happens.
 */
package com.dordarix.travel.testing;

import com.android.framewok.utils.ClickUtils;
import com.dordarix.travel.AppPreferences;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

import butterknife.internal.DebouncingOnClickListener;

/** What outlives Robolectric's new Application of each test: the server, and static state the app keeps. */
public final class AppState {

    private AppState() {
    }

    /**
     * Call in every test class's @Before: starts the backend replacement (before the app first reads AppConstants) and
     * clears what the last test left behind.
     */
    public static void reset() {
        // Started first so the travel.server.url property is set before anything reads
        // AppConstants.
        Backend.ensureStarted();
        // the config store caches the first test's Application and files dir
        setStatic(AppPreferences.class, "instance", null);
        // ButterKnife's click listeners let one click through, then wait for the main looper to run their re-enable
        // task; a test that ends right after a click leaves clicks shut for the next test of the same sandbox
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // the screens of earlier tests are never destroyed, so they would stay subscribed to the default bus
        setStatic(EventBus.class, "defaultInstance", null);
        // Runs last; freshTapGuard is also public, so a test can reopen the repeat-tap guard by
        // itself between taps.
        freshTapGuard();
    }

    /** The repeat-tap guard keeps the last tap time statically, while each test's clock starts anew. */
    public static void freshTapGuard() {
        setStatic(ClickUtils.class, "lastClickTime", 0L);
    }

    /**
     * getDeclaredField only finds fields declared on owner itself, not inherited ones; the null
     * target works because every field set here is static, and any reflection failure, such as a
     * renamed field, fails the test as an AssertionError.
     */
    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
