/*
 * Sizes one photo cell in pixels for the current screen.
 */
package com.android.framewok.utils;

import android.content.Context;

/**
 * Size of the photo cells: four to a row across the screen, less a 10dp margin on each side
 * and a 5dp gap around each cell.
 */
public class DisplayUtil {

    public static int getItemWidth(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // At 1080px and density 3: 1080 - 60 - 4*30 = 900, so each cell is 225px.
        int usable = screenWidth - DensityUtils.dp2px(context, 20) - 4 * DensityUtils.dp2px(context, 10);
        return Math.max(usable / 4, 0);
    }
}
