package com.dordarix.travel.testing;

import com.dordarix.travel.AppPreferences;

import java.lang.reflect.Field;

/** Robolectric gives every test a new Application and files dir; the config store caches the first one's. */
public final class AppState {

    private AppState() {
    }

    public static void resetConfigStore() {
        try {
            Field field = AppPreferences.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
