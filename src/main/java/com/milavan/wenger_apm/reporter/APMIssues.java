package com.milavan.wenger_apm.reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用问题（崩溃等）的上报
 */
public class APMIssues {

    /**
     * @param type   问题类型，如 Crash
     * @param source 问题来源，如 Motu
     * @param stack  崩溃堆栈
     */
    public static void reportMotuCrash(String type, String source, String stack) {
        Map<String, Object> issue = new HashMap<>();
        issue.put("type", type);
        issue.put("source", source);
        issue.put("stack", stack);
        APMReporter.getInstance().reportEvent("APMIssues", issue, true);
    }
}
