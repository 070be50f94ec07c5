/*
 * Each constructor fills only its own fields, so the rest keep their defaults: index stays 0 for a
 * type event, while type stays null and position stays 0 for an index event.
 */
package com.dordarix.travel.event;

/**
 * A choice made in a list: the 1-based avatar index, or the goods type at a position.
 */
public class BaseUpdateEvent {

    private int index;
    private String type;
    private int position;

    public BaseUpdateEvent(int index) {
        this.index = index;
    }

    public BaseUpdateEvent(String type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
