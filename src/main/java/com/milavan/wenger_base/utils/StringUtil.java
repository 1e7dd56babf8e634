/*
 * String helpers that accept null: a blank test, an equality test and left zero-padding.
 */
package com.milavan.wenger_base.utils;

public class StringUtil {

    /**
     * null、空串或只有空白时为true
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 两者都为null时相等
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 左侧补0到给定长度
     */
    public static String addZeroForNum(String str, int strLength) {
        // Inserting at index 0 pads on the left, so "7" with length 3 gives "007". A string
        // already at or past that length comes back unchanged.
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < strLength) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
