// Stand-in for the ACCS long-link SDK: its bridge to AppMonitor counters.
package com.taobao.accs.utl;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class AppMonitorAdapter {

    public static void commitCount(String module, String monitorPoint, String arg, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, arg, value);
    }
}
