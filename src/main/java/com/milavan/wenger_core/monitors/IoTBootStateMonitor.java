/*
 * At startup, reports that the app started and, when detected, that the device booted. A boot is
 * detected by computing the current boot moment as wall-clock time minus time since boot. That
 * moment is compared with the one saved on the previous check, and the new one is then saved.
 */
package com.milavan.wenger_core.monitors;

import android.content.Context;
import android.os.SystemClock;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.DateUtils;
import com.milavan.wenger_base.utils.StorageUtil;
import com.milavan.wenger_core.WengerCore;

import java.util.Date;

public class IoTBootStateMonitor {
    public final static String TAG = "IoTBootStateMonitor";


    /**
     * app_restart is sent on every call; device_restart is sent only when isDeviceReboot finds a
     * new boot moment.
     */
    public static void init(Context context) {
        try {
            //device.report app进程启动
            WengerCore.reportEvent("app_restart");
            //device.report device_restart设备开机
            if (isDeviceReboot()) {
                WLog.i(TAG, "DEVICE RESTART");
                WengerCore.reportEvent("device_restart");
            }
        } catch (Exception e) {
            WLog.e(TAG, "init error: " + e.getMessage());
        }
    }

    /**
     * 设备上次启动时间
     */
    public static long beforeBootTime() {
        return StorageUtil.getInstance().getDataKeeper().get("IoTBootStateMonitor-before-boot-time", 0L);
    }

    /**
     * 更新设备启动时间
     */
    public static void updateBeforeBootTime(long time) {
        StorageUtil.getInstance().getDataKeeper().put("IoTBootStateMonitor-before-boot-time", time);
    }

    /**
     * 设备最近启动时间
     */
    public static long bootTime() {
        // Example: a wall clock of 1,000,000 ms and 400,000 ms since boot give a boot moment of
        // 600,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Has a side effect: it stores the current boot moment, so a second call in the same boot
     * returns false. The 1000 ms margin absorbs small differences between the two clock reads. A
     * first run with no stored value (0) counts as a reboot, and so does moving the wall clock
     * forward by more than a second.
     */
    public static boolean isDeviceReboot() {
        long bootTime = bootTime();// 本次开机时间
        long beforeBootTime = beforeBootTime();// 上次开机时间
        WLog.i(TAG, "bootTime: "+DateUtils.getParseDateToStr(new Date(bootTime)) +" beforeBootTime: " + DateUtils.getParseDateToStr(new Date(beforeBootTime())));
        updateBeforeBootTime(bootTime);
        return (bootTime - beforeBootTime) > 1000;
    }

}
