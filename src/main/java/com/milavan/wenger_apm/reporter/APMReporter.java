/*
 * Singleton that serializes an event with fastjson and commits it to AppMonitor under MODULE.
 * isError decides between commitSuccess and commitFail.
 */
package com.milavan.wenger_apm.reporter;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * APM事件上报：事件以JSON交给AppMonitor，正常事件记为成功，异常事件记为失败
 */
public class APMReporter {

    public static final String MODULE = "wenger_apm";

    private static final APMReporter ourInstance = new APMReporter();

    public static APMReporter getInstance() {
        return ourInstance;
    }

    private APMReporter() {
    }

    /**
     * @param isError 是否为异常事件
     */
    public void reportEvent(Object event, boolean isError) {
        // The event's simple class name becomes the monitor point: an event of class SampleEvent
        // reports under "SampleEvent".
        reportEvent(event.getClass().getSimpleName(), event, isError);
    }

    void reportEvent(String monitorPoint, Object event, boolean isError) {
        String json = JSON.toJSONString(event);
        if (isError) {
            // Failures carry the JSON with the fixed code "ERROR" and repeat the monitor point as
            // the last argument.
            AppMonitor.Alarm.commitFail(MODULE, monitorPoint, json, "ERROR", monitorPoint);
        } else {
            AppMonitor.Alarm.commitSuccess(MODULE, monitorPoint, json);
        }
    }
}
