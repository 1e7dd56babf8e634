/*
 * Turns the query part of a URL into a map of parameter names to raw, undecoded values.
 */
package com.milavan.commonlibrary.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlSaxParamUtil {
    public static Map<String, String> saxURLRequest(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String param = truncateUrlPage(url);
        if (param == null) return map;
        String[] array = param.split("[&]");
        for (String string : array) {
            // Limit 2 keeps any later '=' in the value, so "a=b=c" maps a to "b=c"; a bare name
            // such as "y" maps to an empty value.
            String[] parms = string.split("[=]", 2);
            if (parms.length > 1) {
                map.put(parms[0], parms[1]);
            } else {
                if (!TextUtils.isEmpty(parms[0])) map.put(parms[0], "");
            }
        }
        return map;
    }

    /*
    	 * 取出url中"?"之后的参数部分，没有时返回null
    	 */
    private static String truncateUrlPage(String strURL) {
        strURL = strURL.trim();
        // Only the text between the first and second '?' is returned; "a?" yields null because
        // split drops the trailing empty piece.
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    return arrSplit[1];
                }
            }
        }
        return null;
    }
}
