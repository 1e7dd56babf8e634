/*
 * Lets callers name the monitor point themselves and always reports as a non-error event through
 * APMReporter.
 */
package com.milavan.wenger_apm.reporter;

/**
 * 以给定的监控点名上报一条正常事件
 */
public class DefaultReporter {

    public void reportEvent(String name, Object event) {
        APMReporter.getInstance().reportEvent(name, event, false);
    }
}
