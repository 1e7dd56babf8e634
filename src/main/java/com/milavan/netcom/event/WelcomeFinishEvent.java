/*
 * Plain event object carrying one int from value, set by its constructor.
 */
package com.milavan.netcom.event;

public class WelcomeFinishEvent {
    public int from;
    public WelcomeFinishEvent(int from) {
        this.from = from;
    }
}
