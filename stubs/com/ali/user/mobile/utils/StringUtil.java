// Stand-in for the AliUser login SDK's string helper.
package com.ali.user.mobile.utils;

public class StringUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
