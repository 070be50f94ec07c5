/*
 * Carries one chosen address in a public field, set by the constructor and writable afterwards.
 */
package com.dordarix.travel.event;

import com.dordarix.travel.bean.ChooseAddress;

public class ChooseAddressEvent {

    public ChooseAddress chooseAddress;

    public ChooseAddressEvent(ChooseAddress chooseAddress) {
        this.chooseAddress = chooseAddress;
    }
}
