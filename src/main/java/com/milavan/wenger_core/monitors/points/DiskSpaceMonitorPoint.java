/*
 * Samples free external storage every hour and raises a disk-over-threshold event after six
 * samples in a row at or below the configured limit. count carries the run of low samples between
 * calls. init() must run before onMonitor(), since it creates the DiskSizeUtil.
 */
package com.milavan.wenger_core.monitors.points;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_core.collector.HandleCollector;
import com.milavan.wenger_core.configure.ConfigureCenter;
import com.milavan.wenger_core.monitors.utils.DiskSizeUtil;
import com.milavan.wenger_entities.IoT.IotEvent;
import com.milavan.wenger_entities.IoT.IotReport;

/**
 * 磁盘空间
 */
public class DiskSpaceMonitorPoint extends MonitorPoint {
    private static final String TAG = "DiskSpaceMonitorPoint";


    private DiskSizeUtil diskSizeUtil;
    private static final int MONITOR_CYCLE = 60 * 60 * 1000;

    @Override
    public void init() {
        diskSizeUtil = new DiskSizeUtil();
    }
    private int count = 0;
    @Override
    public void onMonitor() {
        long data = diskSizeUtil.getAvailableExternalDiskSize();
        WLog.i(TAG, "DiskSpace available: " + data);
        // The threshold is scaled by 1024 * 1024, so a setting of 500 means 524,288,000 bytes. A
        // -1 reading, returned when storage is not mounted, also counts as low.
        if(data <= ConfigureCenter.config().diskSpaceAlarmThreshold * 1024 * 1024){
            count++;
        }else{
            count = 0;
        }
        if(6 <= count){   //连续6次低于阈值（约6小时）
            HandleCollector.getInstance().addIotEvent(WBasic.getUniqueId(), new IotEvent(
                    IotReport.CABINET_DISK_OVER_THRESHOLD,String.valueOf(data),
                    null,
                    null));
            // After the reset, a shortage that persists is reported again only after six more low
            // samples.
            count = 0;
        }
    }

    @Override
    public int cycle() {
        return MONITOR_CYCLE;
    }

}
