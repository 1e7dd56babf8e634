package com.uc.media.plugins.apollo.bridge;

import com.uc.apollo.plugin.api.SettingsProvider;

import java.lang.reflect.Method;

public final class SettingsBridge implements SettingsProvider {
    static Method getBooleanMethod;
    static Method getFloatMethod;
    static Method getIntMethod;
    static Method getStringMethod;
    static Object target;

    public SettingsBridge(Object obj) {
        target = obj;
        getBooleanMethod = ReflectUtils.findMethod(obj, "get", String.class, Boolean.TYPE);
        getIntMethod = ReflectUtils.findMethod(obj, "get", String.class, Integer.TYPE);
        getFloatMethod = ReflectUtils.findMethod(obj, "get", String.class, Float.TYPE);
        getStringMethod = ReflectUtils.findMethod(obj, "get", String.class, String.class);
    }

    @Override
    public final int getInt(String str, int i) {
        if (getIntMethod == null) {
            return i;
        }
        return ((Integer) ReflectUtils.invokeMethod(Integer.TYPE, target, getIntMethod, str, Integer.valueOf(i))).intValue();
    }

    @Override
    public final float getFloat(String str, float f) {
        if (getFloatMethod == null) {
            return f;
        }
        return ((Float) ReflectUtils.invokeMethod(Float.TYPE, target, getFloatMethod, str, Float.valueOf(f))).floatValue();
    }

    @Override
    public final String getString(String str, String str2) {
        if (getStringMethod == null) {
            return str2;
        }
        return (String) ReflectUtils.invokeMethod(String.class, target, getStringMethod, str, str2);
    }
}
