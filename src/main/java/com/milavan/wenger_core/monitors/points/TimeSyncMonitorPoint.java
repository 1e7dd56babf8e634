/*
 * Calls TimeService.updateTime() every 12 * 60 * 60 * 1000 = 43,200,000 ms and overrides
 * immediate() to return true. init() does nothing, and the class keeps no state.
 */
package com.milavan.wenger_core.monitors.points;

import com.milavan.wenger_base.time.TimeService;

/**
 * 时间同步
 *
 */
public class TimeSyncMonitorPoint extends MonitorPoint {

    private static final int MONITOR_CYCLE = 12 * 60 * 60 * 1000;

    @Override
    public void init() {

    }

    @Override
    public void onMonitor() {
        TimeService.updateTime();
    }

    @Override
    public int cycle() {
        return MONITOR_CYCLE;
    }

    @Override
    public boolean immediate() {
        return true;
    }
}
