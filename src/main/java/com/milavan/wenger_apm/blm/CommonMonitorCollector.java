/*
 * Passes a generic measurement straight to the APM reporter, always with the flag set to true.
 */
package com.milavan.wenger_apm.blm;

import com.milavan.wenger_apm.reporter.APMReporter;

public class CommonMonitorCollector {

    /**
     * 上报监控数据
     */
    public static void reportCommonMonitorData(CommonDataModel dataModel) {
        // 上报
        APMReporter.getInstance().reportEvent(dataModel, true);
    }

}
