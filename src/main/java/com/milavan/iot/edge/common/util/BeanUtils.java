/*
 * Flattens a request payload into a map of strings, which the HTTP connector also sends as
 * headers.
 */
package com.milavan.iot.edge.common.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class BeanUtils {

    /**
     * A bean's properties or a map's entries, each value as text; null values are left out. Any
     * other payload (a string, a number, null) has no properties and gives an empty map.
     */
    public static Map<String, String> objectToMap(Object object) {
        Map<String, String> map = new HashMap<>();
        Object json = JSON.toJSON(object);
        if (json instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) json).entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return map;
    }
}
