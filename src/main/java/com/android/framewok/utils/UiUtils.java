/*
 * Delegates dp conversion to DensityUtils and tap throttling to ClickUtils, so it shares
 * ClickUtils' single timer.
 */
package com.android.framewok.utils;

import android.content.Context;

public class UiUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static boolean isFastDoubleClick() {
        return ClickUtils.isFastDoubleClick();
    }
}
