// Stand-in for the Umeng share SDK's image (com.umeng.socialize.media.UMImage): the bitmap that goes
// with a share (the text share sheet of the stand-in does not send it).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
