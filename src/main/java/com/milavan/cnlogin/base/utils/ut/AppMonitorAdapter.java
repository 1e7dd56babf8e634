/*
 * Forwards success and failure alarms to the registered MonitorService, looking it up anew on each
 * call. When no service is registered, the alarm is dropped and only a warning is logged.
 */
package com.milavan.cnlogin.base.utils.ut;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.MonitorService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

public class AppMonitorAdapter {
    private static final String TAG = "AppMonitorAdapter";

    public static void commitSuccess(final String module, final String monitorPoint) {
        // Passes null as businessInfo, as the shorter commitFail overload also does.
        commitSuccess(module, monitorPoint, null);
    }

    public static void commitSuccess(final String module, final String monitorPoint,
                                     final String businessInfo) {
        // Looked up on each call rather than cached, so a service registered after startup is
        // picked up by the next alarm.
        MonitorService monitorService = ServiceFactory
                .getService(MonitorService.class);
        if (null != monitorService) {
            monitorService.commitMonitorAlarmSuccess(module, monitorPoint, businessInfo);
        } else {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }

    public static void commitFail(final String module, final String monitorPoint, final String errorCode,
                                  final String errorMessage) {
        commitFail(module, monitorPoint, errorCode, errorMessage, null);
    }

    public static void commitFail(final String module, final String monitorPoint, final String errorCode,
                                  final String errorMessage, final String businessInfo) {
        MonitorService monitorService = ServiceFactory
                .getService(MonitorService.class);
        if (null != monitorService) {
            // errorCode and errorMessage are passed through unchanged; businessInfo may be null
            // when the four-argument overload is used.
            monitorService.commitMonitorAlarmFail(module, monitorPoint, errorCode, errorMessage, businessInfo);
        } else {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }
}
