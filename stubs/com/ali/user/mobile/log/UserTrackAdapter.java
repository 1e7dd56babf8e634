// Stand-in for the AliUser login SDK's analytics adapter (no-op, as the analytics service is not rebuilt).
package com.ali.user.mobile.log;

import java.util.Map;

public class UserTrackAdapter {
    public static void sendUT(String page, String event) { }
    public static void sendUT(String event, java.util.Properties props) { }
    public static void sendUT(String page, String event, Map<?, ?> props) { }
    public static void sendUT(String page, String event, String arg1, Map<?, ?> props) { }
    public static void sendUT(String page, String event, String arg1, String arg2, Map<?, ?> props) { }
    public static void sendControlUT(String page, String control) { }
    public static void sendControlUT(String page, String control, Map<?, ?> props) { }
    public static void sendControlUT(String page, String control, String arg, Map<?, ?> props) { }
    public static void UIShown(String page, String control) { }
    public static void UIShown(String page, String control, String spm) { }
    public static void UIShown(String page, String control, Map<?, ?> props) { }
    public static void updatePageName(Object page, String name) { }
    public static void updatePageName(Object page, String name, String spm) { }
    public static void updatePageName(Object page, String name, Map<String, String> props) { }
}
