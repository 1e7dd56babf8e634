/*
 * Finds SL and SC scaling markers in text with regular expressions, returning either the whole
 * first marker or its number. The marker from a getter is meant to be passed back into the
 * matching scale getter. For "abcSC3-1234", getSCPlaceholder gives "SC3-" and
 * getScaleFromSCPlaceHolder then gives "3".
 */
package com.milavan.btlibrary.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本中按比例缩放的占位符，与 SF- / BC- 前缀同一写法：SL{n}- 左对齐、SC{n}- 居中，n 为放大倍数，
 * 如 "SC3-1234" 表示居中、3 倍打印 1234。
 */
public class PlaceholderUtil {
    private static final Pattern SL = Pattern.compile("SL(\\d+)-");
    private static final Pattern SC = Pattern.compile("SC(\\d+)-");

    public static boolean isContainSLPlaceholder(String text) {
        return SL.matcher(text).find();
    }

    public static String getSLPlaceholder(String text) {
        return find(SL, text, 0);
    }

    public static String getScaleFromSLPlaceHolder(String placeholder) {
        return find(SL, placeholder, 1);
    }

    public static boolean isContainSCPlaceholder(String text) {
        return SC.matcher(text).find();
    }

    public static String getSCPlaceholder(String text) {
        return find(SC, text, 0);
    }

    public static String getScaleFromSCPlaceHolder(String placeholder) {
        return find(SC, placeholder, 1);
    }

    private static String find(Pattern pattern, String text, int group) {
        Matcher matcher = pattern.matcher(text);
        // No match gives an empty string rather than null, and a null text throws.
        return matcher.find() ? matcher.group(group) : "";
    }
}
