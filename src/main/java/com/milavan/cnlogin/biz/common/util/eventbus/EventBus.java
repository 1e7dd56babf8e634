/*
 * getDefault gives one shared instance that maps event names to listener lists. sendEvent calls a
 * name's listeners at once, on the sender's thread, in the order they registered. A listener stays
 * held until it is unregistered, so a presenter must unregister when it is cancelled.
 */
package com.milavan.cnlogin.biz.common.util.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's in-process bus between a web page's result and the presenter that opened it:
 * listeners register for an event name, sendEvent calls each of them.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    /**
     * Read and written only under this instance's lock. A name's list is created on first register
     * and stays in the map, even when empty.
     */
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void registerEventListener(String name, EventListener listener) {
        List<EventListener> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        // contains uses equals, so registering the same listener twice under one name still means
        // one call per event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregisterEventListener(String name, EventListener listener) {
        List<EventListener> list = listeners.get(name);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void sendEvent(String name) {
        sendEvent(name, null);
    }

    /**
     * The list is copied under the lock and listeners are called outside it. A listener may then
     * register or unregister during dispatch without a ConcurrentModificationException, and the
     * change counts from the next send. An event with no listeners is dropped, not queued.
     */
    public void sendEvent(String name, Map<String, Object> params) {
        List<EventListener> copy;
        synchronized (this) {
            List<EventListener> list = listeners.get(name);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        Event event = new Event(name, params);
        for (EventListener listener : copy) {
            // A listener that throws ends this dispatch, the rest are not called, and the
            // exception reaches the sender.
            listener.onEvent(event);
        }
    }
}
