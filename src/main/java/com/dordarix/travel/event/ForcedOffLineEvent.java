/*
 * Holds no state; only its type and an empty constructor are defined.
 */
package com.dordarix.travel.event;

//强制下线
public class ForcedOffLineEvent {

    public ForcedOffLineEvent() {
    }
}
