// Stand-in for the UC Apollo media player plugin API: the listener through which the player hands messages to its host.
package com.uc.apollo.plugin.api;

public interface MessageListener {

    void dispatchMessage(String msgId, int arg1, int arg2, Object obj);
}
