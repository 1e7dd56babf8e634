/*
 * Implements SettingsProvider by forwarding to an object's overloaded get(String, default)
 * methods, found by reflection. Each reader falls back to the caller's default when its overload
 * is absent.
 */
package com.uc.media.plugins.apollo.bridge;

import com.uc.apollo.plugin.api.SettingsProvider;

import java.lang.reflect.Method;

public final class SettingsBridge implements SettingsProvider {
    static Method getBooleanMethod;
    static Method getFloatMethod;
    static Method getIntMethod;
    static Method getStringMethod;
    /**
     * All fields are static, so every instance reads from the settings object given to the most
     * recently constructed SettingsBridge.
     */
    static Object target;

    public SettingsBridge(Object settings) {
        target = settings;
        getBooleanMethod = ReflectUtils.findMethod(settings, "get", String.class, Boolean.TYPE);
        getIntMethod = ReflectUtils.findMethod(settings, "get", String.class, Integer.TYPE);
        getFloatMethod = ReflectUtils.findMethod(settings, "get", String.class, Float.TYPE);
        getStringMethod = ReflectUtils.findMethod(settings, "get", String.class, String.class);
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        if (getIntMethod == null) {
            return defaultValue;
        }
        // A throwing get makes invokeMethod return 0 here, not defaultValue; getFloat likewise
        // returns 0.0f.
        return ReflectUtils.invokeMethod(Integer.TYPE, target, getIntMethod, key, Integer.valueOf(defaultValue)).intValue();
    }

    @Override
    public final float getFloat(String key, float defaultValue) {
        if (getFloatMethod == null) {
            return defaultValue;
        }
        return ReflectUtils.invokeMethod(Float.TYPE, target, getFloatMethod, key, Float.valueOf(defaultValue)).floatValue();
    }

    @Override
    public final String getString(String key, String defaultValue) {
        if (getStringMethod == null) {
            return defaultValue;
        }
        // A throwing get yields null here rather than defaultValue.
        return ReflectUtils.invokeMethod(String.class, target, getStringMethod, key, defaultValue);
    }
}
