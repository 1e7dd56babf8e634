// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): a template node (ref, type, attributes).
package com.taobao.weex.dom;

import java.util.HashMap;
import java.util.Map;

public class WXDomObject {
    private final String ref;
    private final String type;
    private final Map<String, Object> attrs = new HashMap<>();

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

    public Map<String, Object> getAttrs() {
        return attrs;
    }
}
