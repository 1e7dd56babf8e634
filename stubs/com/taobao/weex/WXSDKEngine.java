// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): the registry of modules and components.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<?>> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> MODULES = new ConcurrentHashMap<>();
    private static volatile Application application;

    /**
     * Only keeps the application; Weex's initialize also loads its JavaScript framework, which
     * this stub never does.
     */
    public static void initialize(Application app) {
        application = app;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean registerComponent(String type, Class<?> clazz) throws WXException {
        if (type == null || type.isEmpty() || clazz == null) {
            throw new WXException("component type and class are required");
        }
        COMPONENTS.put(type, clazz);
        return true;
    }

    public static boolean registerModule(String name, Class<?> clazz) throws WXException {
        if (name == null || name.isEmpty() || clazz == null) {
            throw new WXException("module name and class are required");
        }
        MODULES.put(name, clazz);
        return true;
    }

    public static Class<?> getComponentClass(String type) {
        return COMPONENTS.get(type);
    }

    public static Class<?> getModuleClass(String name) {
        return MODULES.get(name);
    }
}
