// Stand-in for the file uploader SDK's global settings: app keys by environment index and the dependency.
package com.uploader.export;

import java.util.HashMap;
import java.util.Map;

public class UploaderGlobal {
    private static final Map<Integer, String> elements = new HashMap<Integer, String>();
    private static Object dependency;

    public static synchronized void putElement(int index, String appKey) {
        elements.put(index, appKey);
    }

    public static synchronized String getElement(int index) {
        return elements.get(index);
    }

    public static synchronized void putDependency(Object d) {
        dependency = d;
    }

    public static synchronized Object getDependency() {
        return dependency;
    }
}
