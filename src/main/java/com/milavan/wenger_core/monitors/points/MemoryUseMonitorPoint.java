/*
 * Samples memory use as a percentage every hour. Once twelve samples are collected, it compares
 * their mean to memoryUseAlarmThreshold and reports a memory-over-threshold event when the mean is
 * higher. memoryData and count carry samples between calls and are both cleared after each
 * evaluation, so every window holds twelve fresh samples.
 */
package com.milavan.wenger_core.monitors.points;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_core.collector.HandleCollector;
import com.milavan.wenger_core.configure.ConfigureCenter;
import com.milavan.wenger_core.monitors.utils.MemorySizeUtil;
import com.milavan.wenger_entities.IoT.IotEvent;
import com.milavan.wenger_entities.IoT.IotReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存使用率
 *
 */
public class MemoryUseMonitorPoint extends MonitorPoint {
    private static final String TAG = "MemoryUseMonitorPoint";

    private MemorySizeUtil memorySizeUtil;
    private static final int MONITOR_CYCLE = 60 * 60 * 1000;

    private static final int TWELVE_HOUR = 12 * 60 * 60 * 1000;

    private List<Double> memoryData;

    @Override
    public void init() {
        memoryData = new ArrayList<>();
        memorySizeUtil = new MemorySizeUtil(mContext);
    }
    private int count = 0;

    @Override
    public void onMonitor() {
        double total = memorySizeUtil.getSystemTotalMemorySize();
        // Used memory is total minus available: the total comes from /proc/meminfo, the available
        // amount from ActivityManager.
        double used = total - memorySizeUtil.getSystemAvaialbeMemorySize();
        // For example, 2 GiB total with 0.5 GiB available gives 1.5 / 2 * 100 = 75.
        double rate = (used / total) * 100;
        WLog.i(TAG, "used: " + used + " total: " + total + " ratio: " + rate);
        memoryData.add(rate);
        count++;
        WLog.i(TAG, "memoryData: " + memoryData + " count: " + count);
        // 43,200,000 / 3,600,000 = 12, so the average is taken on every twelfth call.
        if(TWELVE_HOUR / MONITOR_CYCLE  == count){
            double sum = 0;
            for(double m : memoryData){
                sum += m;
            }
            double avg = sum / count;
            if(ConfigureCenter.config().memoryUseAlarmThreshold < avg){
                HandleCollector.getInstance().addIotEvent(WBasic.getUniqueId(), new IotEvent(
                        IotReport.CABINET_MEMORY_OVER_THRESHOLD,String.valueOf(avg),
                        null,
                        null));
            }
            memoryData.clear();
            count = 0;
        }
    }

    @Override
    public int cycle() {
        return MONITOR_CYCLE;
    }

}
