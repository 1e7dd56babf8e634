/*
 * Counts scanner read failures reported through the static readWrong(). Every five minutes it
 * sends the count as a read-wrong event under the "count" key, then resets it. The counter is
 * static, so callers anywhere reach the same value, and init() zeroes it. A cycle with no failures
 * sends nothing.
 */
package com.milavan.wenger_core.monitors.points;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_core.collector.HandleCollector;
import com.milavan.wenger_entities.IoT.IotEvent;
import com.milavan.wenger_entities.IoT.IotReport;

import java.util.HashMap;
import java.util.Map;

public class ScannerMonitorPoint extends MonitorPoint {
    public static final String TAG = "ScannerMonitorPoint";
    private static final int FIVE_MIN = 5 * 60 * 1000;

    public static long count;

    public static void readWrong(){
        count++;
    }

    @Override
    public void init() {
        count = 0;
    }

    @Override
    public int cycle() {
        return FIVE_MIN;
    }

    @Override
    public void onMonitor() {
        if(0 < count){
            Map<String, String> data = new HashMap<>();
            data.put("count", String.valueOf(count));
            HandleCollector.getInstance().addIotEvent(WBasic.getUniqueId(), new IotEvent(
                    IotReport.SCANNER_READ_WRONG,null,
                    "scanner-01",
                    null),data);
            count = 0;
        }
    }
}
