/*
 * Reads the battery charge level on each cycle and hands it to the shared HandleCollector as a
 * battery-status IoT event tagged with the device's unique id. The level travels as a string under
 * the "batteryLevel" key of an extra data map.
 */
package com.milavan.wenger_core.monitors.points;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_core.collector.HandleCollector;
import com.milavan.wenger_entities.IoT.IotEvent;
import com.milavan.wenger_entities.IoT.IotReport;

import java.util.HashMap;
import java.util.Map;

public class BatteryMonitorPoint extends MonitorPoint {
    public static final String TAG = "BatteryMonitorPoint";

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, the period that cycle() returns.
     */
    private static final int A_HOUR = 60 * 60 * 1000;


    @Override
    public int cycle() {
        return A_HOUR;
    }

    @Override
    public void init() {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onMonitor() {
        // mContext is only set by initializer(), so this must not run before it.
        // BatteryManager.getIntProperty needs API 21, which is why the method carries the
        // annotation.
        BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
        int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        WLog.i(TAG, "batteryLevel: " + batteryLevel);
        Map<String, String> data = new HashMap<>();
        data.put("batteryLevel", String.valueOf(batteryLevel));
        HandleCollector.getInstance().addIotEvent(WBasic.getUniqueId(), new IotEvent(
                IotReport.BATTERY_STATUS,null,
                "battery-01",
                null),data);
    }

    @Override
    public boolean immediate(){
        return true;
    }
}
