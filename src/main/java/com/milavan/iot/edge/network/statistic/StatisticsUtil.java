/*
 * Records timing and size figures for one network request on a shared NetStatistics object.
 * Callers call onStart first, which stamps firstTime and the request start, then
 * onRequestReceived, onResponseStart, onResponseCompleted and finally onEnd. Each elapsed value is
 * the current time minus a stamp set by an earlier call, so calling out of order measures from
 * zero or from a stale stamp.
 */
package com.milavan.iot.edge.network.statistic;

import com.milavan.iot.edge.common.log.LogAdapter;
import com.milavan.iot.edge.network.model.Request;

public class StatisticsUtil {

    private static final String TAG = "StatisticsUtil";

    public static void onStart(NetStatistics statistics) {
        statistics.firstTime = System.currentTimeMillis();
        onRequestStart(statistics);
    }

    public static void onDataSize(NetStatistics netStatistics, Request request) {
        if (request != null && request.getPayload() != null) {
            // dataSize counts the characters of the payload's string form, not bytes.
            // requestBodySize counts the whole request's string form, so it includes the payload.
            // Both stay unchanged when the request or its payload is null.
            netStatistics.dataSize = request.getPayload().toString().length();
            netStatistics.requestBodySize = request.toString().length();
        }
    }

    public static void onRequestStart(NetStatistics statistics) {
        if (statistics == null) {
            return;
        }
        statistics.requestStartTime = System.currentTimeMillis();
        LogAdapter.d(TAG, "onRequestStart");
    }

    public static void onRequestReceived(NetStatistics statistics) {
        if (statistics == null) {
            return;
        }
        // Example: a start stamped at 1000 ms and a receive at 1250 ms give a requestTime of 250.
        statistics.requestTime = System.currentTimeMillis() - statistics.requestStartTime;
        LogAdapter.d(TAG, "onRequestReceived");
    }

    public static void onResponseStart(NetStatistics statistics) {
        if (statistics == null) {
            return;
        }
        statistics.responseStartTime = System.currentTimeMillis();
        LogAdapter.d(TAG, "onResponseStart");
    }

    public static void onResponseCompleted(NetStatistics statistics) {
        if (statistics == null) {
            return;
        }
        statistics.responseTime = System.currentTimeMillis() - statistics.responseStartTime;
        LogAdapter.d(TAG, "onResponseCompleted");

    }

    public static void onEnd(NetStatistics statistics) {
        if (statistics == null) {
            return;
        }
        // Measured from firstTime, so the total spans from onStart, not from the latest
        // onRequestStart.
        statistics.totalTime = System.currentTimeMillis() - statistics.firstTime;
        LogAdapter.d(TAG, "onEnd");

    }
}
