/*
 * Checks whether a host is one of five fixed login hosts.
 */
package com.milavan.commonlibrary.utils;

import java.util.ArrayList;
import java.util.List;

public class WVUtils {
    private static final List<String> HOST_PREFIX_LIST = new ArrayList<String>();

    static {
        HOST_PREFIX_LIST.add("login.taobao.com");
        HOST_PREFIX_LIST.add("login.daily.taobao.net");
        HOST_PREFIX_LIST.add("login.m.taobao.com");
        HOST_PREFIX_LIST.add("login.waptest.taobao.com");
        HOST_PREFIX_LIST.add("login.wapa.taobao.com");
    }

    public static boolean isLoginUrl(String host) {
        boolean isLoginUrl = false;
        for (String hostPrefix : HOST_PREFIX_LIST) {
            // Matching is on the whole host, ignoring case, and is not a prefix match despite the
            // list name; a null host matches nothing.
            if (hostPrefix.equalsIgnoreCase(host)) {
                isLoginUrl = true;
                break;
            }
        }
        return isLoginUrl;
    }
}
