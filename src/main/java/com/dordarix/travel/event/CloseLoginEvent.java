/*
 * Data-free class whose only member is an empty constructor.
 */
package com.dordarix.travel.event;

public class CloseLoginEvent {
    public CloseLoginEvent() {
    }
}
