/*
 * Each cycle calls deleteBeforeIotEvent() on the shared HandleCollector, with a period of 12 * 60
 * * 60 * 1000 = 43,200,000 ms; it keeps no state.
 */
package com.milavan.wenger_core.monitors.points;

import com.milavan.wenger_core.collector.HandleCollector;

public class DatabasesMonitorPoint extends MonitorPoint {

    private static final int TWELVE_HOUR  = 12 * 60 * 60 * 1000;



    @Override
    public void init() {

    }

    @Override
    public void onMonitor() {
        HandleCollector.getInstance().deleteBeforeIotEvent();
    }

    @Override
    public int cycle() {
        return TWELVE_HOUR;
    }
}
