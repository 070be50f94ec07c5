/*
 * Carries an int named checked; the no-argument constructor leaves it at its -1 default.
 */
package com.dordarix.travel.event;

public class UpdateOrderEvent {
    private int checked = -1;

    public UpdateOrderEvent() {
    }

    public UpdateOrderEvent(int checked) {
        this.checked = checked;
    }

    public int getChecked() {
        return checked;
    }
}
