/*
 * Immutable pair: title and markerImgId are set once in the constructor and only read back, so a
 * changed row needs a new ChildItem.
 */
package com.dordarix.travel.bean;

/**
 * One row of the side menu: its title and its icon.
 */
public class ChildItem {

    private String title;
    private int markerImgId;

    public ChildItem(String title, int markerImgId) {
        this.title = title;
        this.markerImgId = markerImgId;
    }

    public String getTitle() {
        return title;
    }

    public int getMarkerImgId() {
        return markerImgId;
    }
}
