/*
 * Reports monitoring data: counts, success and failure alarms, and statistics. A statistic is
 * first registered with dimension and measure names and then committed with arrays of values.
 */
package com.milavan.cnlogin.base.service;

public interface MonitorService {

    void commitMonitorCount(String moduleId, String monitorPoint, String monitorPointName, double count);

    void commitMonitorAlarmSuccess(String page, String arg, String msg);

    void commitMonitorAlarmFail(String page, String arg, String args, String errorCode, String errorMsg);

    void registerStatMonitor(String moduleId, String monitorPoint, String[] dimensionSet, String[] measureSet);

    void commitStat(String moduleId, String monitorPoint, String[] dimensionVals, String[] measureNames, String[] measureVals, String[] extraKeys);
}
