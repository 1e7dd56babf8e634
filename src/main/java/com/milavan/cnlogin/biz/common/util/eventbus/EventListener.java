package com.milavan.cnlogin.biz.common.util.eventbus;

/**
 * Listens for one event name on the SDK's bus.
 */
public interface EventListener {
    void onEvent(Event event);
}
