/*
 * Holds no state; its only member is an empty constructor.
 */
package com.dordarix.travel.event;

public class FinishSetOrderInfoEvent {
    public FinishSetOrderInfoEvent() {
    }
}
