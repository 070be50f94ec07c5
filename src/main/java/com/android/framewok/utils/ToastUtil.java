/*
 * Every name funnels into the two show methods, one for text and one for a string resource id, so
 * changing the duration there changes every name except showLong.
 */
package com.android.framewok.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. Every name the app uses shows a short toast, except showLong.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence text) {
        // Toast.makeText needs a Looper on the calling thread, so call these methods from the main
        // thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // resId must name a string resource; otherwise makeText throws
        // Resources.NotFoundException.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String text) {
        // A String argument picks the CharSequence overload, not the int one.
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }
}
