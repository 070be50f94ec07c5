/*
 * Wraps either a bank or a bank card, one per constructor. The getter for the field that was not
 * passed in returns null.
 */
package com.dordarix.travel.event;

import com.dordarix.travel.bean.BankCardEntity;
import com.dordarix.travel.bean.BankEntity;

public class BankNameEvent {
    private BankEntity bankEntity;
    private BankCardEntity bankCardEntity;

    public BankNameEvent(BankEntity bankEntity) {
        this.bankEntity = bankEntity;
    }

    public BankNameEvent(BankCardEntity bankCardEntity) {
        this.bankCardEntity = bankCardEntity;
    }

    public BankEntity getBankEntity() {
        return bankEntity;
    }

    public BankCardEntity getBankCardEntity() {
        return bankCardEntity;
    }
}
