/*
 * Forwards counter, alarm and stat events from the login module to AppMonitor. Every method first
 * checks that module and monitorPoint are non-empty; if either is empty it logs a warning and
 * drops the event. registerStatMonitor declares the dimension and measure names for a
 * module/monitorPoint pair, and commitStat then reports values under that same pair.
 */
package com.milavan.cnlogin.ext.monitor;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.milavan.cnlogin.base.service.MonitorService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

/**
 * 监控类
 *
 */
public class MonitorServiceImpl implements MonitorService {

    private static final String TAG = "MonitorServiceImpl";

    @Override
    public void commitMonitorCount(String module, String monitorPoint,
                                   String dimension, double counterValue) {

        // TextUtils.isEmpty treats null and "" alike, so both skip the commit. Dimension and
        // counterValue are not checked, so a null dimension or a zero value still reaches
        // AppMonitor.Counter.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            LogAdapter.w(TAG, "CountMonitor commit error."
                    + "reason module or monitorPoint is null");
            return;
        }
        AppMonitor.Counter.commit(module, monitorPoint, dimension, counterValue);
    }

    @Override
    public void commitMonitorAlarmSuccess(String module, String monitorPoint, String errorCode) {
        // Uses the same guard as the counter path. The errorCode is forwarded unchecked, even on a
        // success alarm.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            LogAdapter.w(TAG, "AlarmMonitor commit error."
                    + "reason module or monitorPoint is null");
            return;
        }
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, errorCode);
    }

    @Override
    public void commitMonitorAlarmFail(String module, String monitorPoint, String errorCode,
                                       String retCode, String errorMessage) {
        // The failure alarm carries errorCode, retCode and errorMessage exactly as given,
        // including nulls.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            LogAdapter.w(TAG, "AlarmMonitor commit error."
                    + "reason module or monitorPoint is null");
            return;
        }
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, retCode, errorMessage);
    }

    @Override
    public void registerStatMonitor(String module, String monitorPoint, String[] dimensions, String[] measures) {

        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            LogAdapter.w(TAG, "StatMonitor commit error."
                    + "reason module or monitorPoint is null");
            return;
        }
        // The dimension and measure arrays are passed as they are, with no null or length check,
        // under the same guard as the commits.
        AppMonitor.register(module, monitorPoint, dimensions, measures, false);
    }

    @Override
    public void commitStat(String module, String monitorPoint, String[] dimensionNames, String[] measureNames, String[] dimensionValues, String[] measureValues) {

        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            LogAdapter.w(TAG, "StatMonitor commit error."
                    + "reason module or monitorPoint is null");
            return;
        }
        // All four arrays go to AppMonitor.Stat.commit unchanged. This method does not check that
        // the name arrays and value arrays line up in length.
        AppMonitor.Stat.commit(module, monitorPoint, dimensionNames, measureNames, dimensionValues, measureValues);
    }
}
