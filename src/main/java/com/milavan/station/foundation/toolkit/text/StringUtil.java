/*
 * Blank checks in which null, empty and whitespace-only strings such as "  " all count as null.
 */
package com.milavan.station.foundation.toolkit.text;

public class StringUtil {

    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isNull(s);
    }
}
