/*
 * Reads Orange remote configuration, converting the string value to the caller's type and falling
 * back to the supplied default when the key is missing or the value fails to parse.
 */
package com.dalsania.milavan.request.utils;

import com.taobao.orange.OrangeConfig;

public class RequestOrangeConfigUtil {

    public static String getConfig(String group, String key, String defaultString) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultString);
    }

    /**
     * The default goes to Orange as a string, so a missing key parses back to the same number; a
     * non-numeric value such as "abc" reaches the catch and returns the default.
     */
    public static int getConfig(String group, String key, int defalut) {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defalut)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defalut;
        }
    }

    public static long getConfig(String group, String key, long defaultLong) {
        try {
            return Long.parseLong(OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defaultLong)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultLong;
        }
    }

    /**
     * parseBoolean never throws and yields true only for "true" in any letter case, so a stored
     * value such as "yes" returns false even when the default is true.
     */
    public static boolean getConfig(String group, String key, boolean defaultBool) {
        try {
            return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defaultBool)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultBool;
        }
    }

}
