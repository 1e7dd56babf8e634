/*
 * Checks whether a string contains any ASCII letter, stopping at the first one.
 */
package com.milavan.btlibrary.util;

public class StringUtils {

    /**
     * 是否含有英文字母
     */
    public static boolean isContainLetter(String s) {
        // Letters outside a to z and A to Z, such as accented ones, do not count, and a null
        // string throws.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return true;
            }
        }
        return false;
    }
}
