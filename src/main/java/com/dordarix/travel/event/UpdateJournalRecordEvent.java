/*
 * Empty class with no fields; an instance carries only its type.
 */
package com.dordarix.travel.event;

public class UpdateJournalRecordEvent {
    public UpdateJournalRecordEvent() {
    }
}
