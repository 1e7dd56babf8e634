// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): a template node (ref, type, attributes).
package com.taobao.weex.dom;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class WXDomObject {
    private final String ref;
    private final String type;
    private final Map<String, Object> attrs = new HashMap<>();
    private final Set<String> events = new LinkedHashSet<>();

    public WXDomObject(String ref, String type) {
        this.ref = ref;
        this.type = type;
    }

    public String getRef() {
        return ref;
    }

    public String getType() {
        return type;
    }

    /** The events the template listens to on this node. */
    public Set<String> getEvents() {
        return events;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }
}
