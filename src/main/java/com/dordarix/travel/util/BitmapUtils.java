/*
 * Decodes photo files at a reduced size and holds the shared list of picked photo paths, which
 * lives for the whole process and can be reached from every screen.
 */
package com.dordarix.travel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {

    private static final int MAX_SIDE = 1280;

    /** Paths of the photos picked for the inspection (at most 4). */
    public static List<String> imagePaths = new ArrayList<>();

    /**
     * Decodes the file, halving the size until its longer side is at most 1280 px. A file that
     * cannot be decoded gives a 1×1 transparent bitmap, never null.
     */
    public static Bitmap loadBitmapFromPath(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Example: 4000x3000 tries 1 and 2 (2000 is still above 1280) and stops at 4 (1000). An
        // unreadable file leaves the bounds at -1, so the sample stays 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
