/*
 * Null-tolerant string helpers: emptiness and blankness tests, substring and array membership,
 * joining, removal of the THREE_ARRAW marker, and dotted version comparison.
 */
package com.milavan.netcom.utils;

import java.util.Collection;

public class StringUtils {
    public static final String THREE_ARRAW = "^^^";

    /**
     * 判断字符串为空的情况(null和空串)
     */
    public static boolean isEmpty(String str) {
        return (str == null || "".equals(str));
    }

    /**
     * 判断有实际内容的情况（非null、非空串且不全是空格）
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 判断字符串无实际内容的情况(null、空串、空格)
     */
    public static boolean isBlank(String str) {
        int strLen;
        // The assignment inside the condition saves the length for the loop; null or length 0
        // counts as blank.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // The scan stops at the first character that Character.isWhitespace rejects, because
            // that character is real content.
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否包含某个字符串
     * @return 是否包含
     */
    public static boolean contains(String value, String subStr) {
        return value != null && subStr != null && value.indexOf(subStr) >= 0;
    }

    public static boolean contains(String[] arr, String targetValue) {
        if(arr != null && targetValue != null){
            for (String s : arr) {
                if (targetValue.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过迭代器循环添加分割符
     */
    public static String join(Collection collection, String split) {
        // The separator goes before every element except the first, so [a, b, c] with "," gives
        // "a,b,c"; an empty collection gives "".
        StringBuffer buffer = new StringBuffer();
        boolean isFirst = true;
        for (Object element : collection) {
            if (!isFirst) {
                buffer.append(split);
            }
            buffer.append(element.toString());
            isFirst = false;
        }
        return buffer.toString();
    }


    public static String replaceStationAddress(String replaceAddress) {
        // Removes every occurrence of the literal "^^^", so "A^^^B" becomes "AB"; null and "" are
        // returned as given.
        if (!StringUtils.isEmpty(replaceAddress)) {
            return replaceAddress.replace(StringUtils.THREE_ARRAW, "");
        } else {
            return replaceAddress;
        }
    }

    /**
     * 第一个版本号是否大于第二个版本号
     */
    public static boolean versionBiggerThan(String oldVersion, String newVersion) {
        // A blank old version is never bigger; a blank new version paired with a non-blank old one
        // always is.
        if (StringUtils.isBlank(oldVersion)) {
            return false;
        }
        if (StringUtils.isBlank(newVersion)) {
            return true;
        }
        final String regex = "\\.";
        // Parts are compared as numbers from left to right over the shorter length, so "1.10"
        // beats "1.9"; a part that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException.
        String[] newSplit = newVersion.split(regex);
        String[] oldSplit = oldVersion.split(regex);
        int minLength = Math.min(oldSplit.length, newSplit.length);
        for (int i = 0; i < minLength; i++) {
            int oldValue = Integer.parseInt(oldSplit[i]);
            int newValue = Integer.parseInt(newSplit[i]);
            if (oldValue > newValue) {
                return true;
            } else if (oldValue < newValue) {
                return false;
            }
        }
        // When all shared parts are equal, the version with more parts wins, so "1.2.1" is bigger
        // than "1.2" but "1.2" is not bigger than "1.2".
        return oldSplit.length > newSplit.length;
    }

    public static String safeSetString(String value) {
        // Maps null to "" so the result can be used without a null check.
        if (value == null) {
            return "";
        }
        return value;
    }
}
