// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): reads template property values.
package com.taobao.weex.utils;

public class WXUtils {

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static Boolean getBoolean(Object value, Boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = String.valueOf(value).trim();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text)) {
            return false;
        }
        return defaultValue;
    }
}
