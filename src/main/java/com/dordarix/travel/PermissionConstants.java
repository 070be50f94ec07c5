/*
 * Holds two permission name strings: a push-message permission in the app's own package namespace
 * and Android's external-storage read permission.
 */
package com.dordarix.travel;

public final class PermissionConstants {

    public static final class Permissions {

        public static final String jpushMessage = "com.dordarix.travel.permission.JPUSH_MESSAGE";
        public static final String readExternalStorage = "android.permission.READ_EXTERNAL_STORAGE";
    }

}
