/*
 * Reads and writes Android system properties by calling the platform's android.os.SystemProperties
 * class through reflection. Reads log the error and return an empty string when the reflective
 * call fails. Writes always put the key under the persist.sys. prefix and reject keys whose
 * prefixed form is too long.
 */
package com.milavan.wenger_base.utils;

import android.text.TextUtils;

import com.milavan.wenger_base.log.WLog;

import java.lang.reflect.Method;

/**
 * 获取系统属性辅助类
 *
 */
public class SystemProperties {
    private final static String TAG = SystemProperties.class.getSimpleName();

    public static final String PROPERTIES_PREFIX = "persist.sys.";
    /**
     * This limit applies to the prefixed key checked in set. Since the prefix is 12 characters, a
     * caller's key may be at most 18 characters long (12 + 18 = 30 < 31).
     */
    public static final int MAX_LENGTH_PROPERTIES = 31;

    /**
     * 获取SystemProperties的get(String property)方法。
     *
     * @param key The key to lookup.
     * @return an empty string if the <code>key</code> isn'T found.
     */

    public static String get(String key) {
        String ret = "";
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", new Class[]{String.class});
            ret = (String) method.invoke(null, new Object[]{key});
        } catch (Exception e) {
            WLog.e(TAG, "get() ERROR!!! Exception!" + e);
        }
        return ret;
    }

    /**
     * Get the value for the given key.
     *
     * @return if the key isn'T found, return def if it isn'T null, or an empty
     * string otherwise
     */

    public static String get(String key, String def) {
        // Any reflection failure returns an empty string here, not def.
        String ret = "";
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", new Class[]{String.class, String.class});
            ret = (String) method.invoke(null, new Object[]{key, def});
        } catch (Exception e) {
            WLog.e(TAG, "get() ERROR!!! Exception!" + e);
        }
        return ret;
    }

    /**
     * 拼接客户自定义属性系列
     */
    public static String getCustomerPropertiesKey(String key) {
        // Builds the same prefixed key that set writes, so a value stored by set("x", v) is read
        // back with get(getCustomerPropertiesKey("x")).
        return PROPERTIES_PREFIX + key;
    }

    /**
     * 设置系统属性值
     */
    public static String set(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String propertiesKey = PROPERTIES_PREFIX + key;
        if (propertiesKey.length() >= MAX_LENGTH_PROPERTIES) {
            WLog.e(TAG, propertiesKey + "属性值长度超过" + MAX_LENGTH_PROPERTIES + "位，不合法");
            return null;
        }

        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("set", new Class[]{String.class, String.class});
            method.invoke(null, new Object[]{propertiesKey, value});
        } catch (Exception e) {
            WLog.e(TAG, "set() ERROR!!! Exception!" + e);
        }
        // value is returned even when the reflective set threw, so a non-null result does not
        // prove the write took effect; null comes back only for an empty or over-long key.
        return value;
    }
}
