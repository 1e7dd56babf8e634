package com.milavan.cnlogin.biz.common.util.eventbus;

import java.util.Map;

/**
 * An event of the SDK's own bus: its name and the values it carries.
 */
public class Event {
    public final String name;
    public Map<String, Object> params;

    public Event(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }
}
