/*
 * Same delegates as UiUtils, but takes dp as an int; its fast-click check shares ClickUtils'
 * single timer.
 */
package com.android.framewok.utils;

import android.content.Context;

public class ViewUtils {

    public static int dp2px(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static boolean isFastClick() {
        return ClickUtils.isFastDoubleClick();
    }
}
