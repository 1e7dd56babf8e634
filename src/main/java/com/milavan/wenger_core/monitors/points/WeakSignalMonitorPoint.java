/*
 * Checks signal strength every ten minutes and counts consecutive readings that are zero or below
 * weakSignalAlarmThreshold; any good reading resets the count. The third weak reading in a row
 * sends the within-30-minutes event. The next weak reading sends the exceed-30-minutes event and
 * restarts the count.
 */
package com.milavan.wenger_core.monitors.points;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.TelephonyUtils;
import com.milavan.wenger_core.collector.HandleCollector;
import com.milavan.wenger_core.configure.ConfigureCenter;
import com.milavan.wenger_entities.IoT.IotEvent;
import com.milavan.wenger_entities.IoT.IotReport;

/**
 * 信号监控；当前的信号强度如果为0或小于设定值，则计数一次
 *
 */
public class WeakSignalMonitorPoint extends MonitorPoint {

    private static final String TAG = "Operation|WeakSignalMonitorPoint";

    private static final int THIRTY_MINUTES = 30 * 60 * 1000;

    private static final int MONITOR_CYCLE = 10 * 60 * 1000;
    private int count = 0;
    @Override
    public void onMonitor() {
        // getDbm() returns a string, and parseInt throws if it is not a plain integer.
        int cur = Integer.parseInt(TelephonyUtils.getDbm());
        if(cur != 0 && cur >= ConfigureCenter.config().weakSignalAlarmThreshold){     // 有一次信号正常则清零，需要的是持续信号弱
            count = 0;
        }else{
            count++;
        }
        // With a 600,000 ms cycle, a count of 3 is about 30 minutes. At a count of 4 the second
        // event fires and the count returns to 0, so a lasting weak signal repeats the pair every
        // four readings.
        if(3 == count){   //连续3次信号弱（约30分钟）
            HandleCollector.getInstance().addIotEvent(WBasic.getUniqueId(), new IotEvent(
                    IotReport.NETWORK_SIGNAL_WEAK_RESP_WITHIN_30MIN,null,
                    null,
                    null));
        }else if(3 < count){
            HandleCollector.getInstance().addIotEvent(WBasic.getUniqueId(), new IotEvent(
                    IotReport.NETWORK_SIGNAL_WEAK_RESP_EXCEED_30MIN,null,
                    null,
                    null));
            count = 0;
        }
        WLog.i(TAG, "Current TelephonyUtils.getDbm: " + cur + " Count: " + count);
    }

    @Override
    public int cycle() {
        return MONITOR_CYCLE;
    }

    @Override
    public void init() {

    }

}
