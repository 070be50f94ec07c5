/*
 * Carries one public boolean, which is false by default until the caller sets it.
 */
package com.dordarix.travel.event;

public class WeChatResultEvent {
    public boolean isSuccess;
}
