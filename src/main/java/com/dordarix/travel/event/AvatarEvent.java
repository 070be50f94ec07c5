/*
 * Holds one of three avatar values, which are an index, a bitmap or an image path, depending on
 * which constructor built it.
 */
package com.dordarix.travel.event;

import android.graphics.Bitmap;

public class AvatarEvent {

    /**
     * Stays 0 unless set by the int constructor, so a 0 may also mean no index was given.
     */
    private int avatarIndex;

    private Bitmap avatarBmp;

    private String imgPath;

    public AvatarEvent() {
    }

    public AvatarEvent(int avatarIndex) {
        this.avatarIndex = avatarIndex;
    }

    public AvatarEvent(Bitmap avatarBmp) {
        this.avatarBmp = avatarBmp;
    }

    public AvatarEvent(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public Bitmap getAvatarBmp() {
        return avatarBmp;
    }

    public int getAvatarIndex() {
        return avatarIndex;
    }
}
