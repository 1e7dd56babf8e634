/*
 * Parses a flat JSON-like object string into a map of strings.
 */
package com.milavan.commonlibrary.utils;

import java.util.HashMap;
import java.util.Map;

public class WeexUrlParamUtil {

    public static Map<String, String> saxParam(String s) {
        // Drops the first and last characters, then all quotes: {"a":"1","b":"x:y"} gives a→1 and
        // b→x:y; input shorter than two characters throws.
        String datastr = s.substring(1, s.length() - 1);
        datastr = datastr.replace("\"", "");
        Map<String, String> map = new HashMap<String, String>();
        final String[] params = datastr.split(",");
        for (String param : params) {
            String[] parms = param.split(":", 2);
            if (parms.length > 1) {
                map.put(parms[0], parms[1]);
            } else {
                if (!"".equals(parms[0])) map.put(parms[0], "");
            }
        }
        return map;
    }
}
