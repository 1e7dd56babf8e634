/*
 * Plain event object carrying one forceQuit flag, set by its constructor.
 */
package com.milavan.netcom.event;

public class AfterPermissionEvent {
    public boolean forceQuit = false;
    public AfterPermissionEvent(boolean forceQuit) {
        this.forceQuit = forceQuit;
    }
}
