/*
 * Reads a remote string config value and returns it as an int.
 */
package com.milavan.station.foundation.toolkit.orange;

import com.taobao.orange.OrangeConfig;

/**
 * 读取远程配置的整数值，取不到或不是整数时用默认值。
 */
public class OrangeConfigUtil {

    public static int getConfig(String namespace, String key, int defaultValue) {
        // The default is also the library's fallback, so a missing key parses back to
        // defaultValue; a non-numeric value such as "10ms" lands in the catch.
        String value = OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
