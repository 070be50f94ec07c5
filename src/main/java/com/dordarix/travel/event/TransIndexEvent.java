/*
 * Carries one int index, fixed at construction and read through getIndex.
 */
package com.dordarix.travel.event;

public class TransIndexEvent {
    private int index;

    public TransIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
