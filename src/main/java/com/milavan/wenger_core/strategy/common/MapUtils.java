/*
 * Reverse lookup in a string map.
 */
package com.milavan.wenger_core.strategy.common;

import com.milavan.wenger_base.utils.StringUtil;

import java.util.Map;

public class MapUtils {

    /**
     * 取值为value的第一个key，没有时为null
     */
    public static String getKey(Map<String, String> map, String value) {
        // The first match in iteration order wins, so with duplicate values in a HashMap the key
        // returned can vary. A null value matches null entries.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (StringUtil.equals(entry.getValue(), value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
