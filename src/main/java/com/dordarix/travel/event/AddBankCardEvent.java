/*
 * Empty class with no fields or methods; an instance carries nothing but its type.
 */
package com.dordarix.travel.event;

public class AddBankCardEvent {

}
