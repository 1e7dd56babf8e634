/*
 * Runs a fixed set of monitor points on a dedicated handler thread. Construction queues an
 * initialisation pass, and startMonitor queues the first periodic pass one minute later. Each
 * periodic pass checks every point, runs those whose cycle has elapsed, and schedules the next
 * pass, so the loop keeps itself going. After construction, all state, including the per-point
 * elapsed-time counters, is touched only on that thread, because every pass arrives through its
 * handler.
 */
package com.milavan.wenger_core.monitors;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_core.monitors.points.BatteryMonitorPoint;
import com.milavan.wenger_core.monitors.points.DiskSpaceMonitorPoint;
import com.milavan.wenger_core.monitors.points.MonitorPoint;
import com.milavan.wenger_core.monitors.points.ScannerMonitorPoint;

import java.util.ArrayList;
import java.util.List;

public class IoTDeviceStateMonitor {

    private static final String TAG = "Operation|CabinetStateMonitor";

    /**
     * One minute in milliseconds: the tick length of the periodic loop and the step by which each
     * point's counter grows.
     */
    public static final int MONITOR_CYCLE = 1 * 60 * 1000;

    public static final int INIT_MONITOR = 1;
    public static final int CONTINUOUS_MONITOR = 2;

    private HandlerThread mHandlerThread;
    private Handler mThreadHandler;
    private Context mContext;

    private List<MonitorPoint> mMonitorPoints = new ArrayList<>();
    /**
     * Milliseconds since each point last ran, indexed like mMonitorPoints; allocated in
     * initMonitor.
     */
    private int mExecutionTime[];
    /**
     * Total of handled ticks in milliseconds; it is only logged.
     */
    private long runningTime = 0;

    public IoTDeviceStateMonitor(Context context) {
        this.mContext = context;

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        // INIT_MONITOR is sent with no delay, while the first CONTINUOUS_MONITOR is delayed by a
        // full cycle, so initialisation and the counter array are in place before the first
        // periodic pass.
        mThreadHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case INIT_MONITOR:
                        WLog.d(TAG, "handleMessage INIT_MONITOR");
                        initMonitor();
                        break;
                    case CONTINUOUS_MONITOR:
                        WLog.d(TAG, "handleMessage CONTINUOUS_MONITOR");
                        onMonitor();
                        runningTime += MONITOR_CYCLE;
                        WLog.d(TAG, "runningTime: " + runningTime);
                        break;
                }
            }
        };

        //添加检测项
        /**
         * 磁盘空间
         */
        mMonitorPoints.add(new DiskSpaceMonitorPoint());
        /**
         * 电池电量监测
         */
        mMonitorPoints.add(new BatteryMonitorPoint());
        /**
         * 扫码枪监控
         */
        mMonitorPoints.add(new ScannerMonitorPoint());

        // Points must already be in the list when this message is handled, because initMonitor
        // sizes the counter array from it.
        mThreadHandler.sendEmptyMessage(INIT_MONITOR);
    }

    /**
     * 监控项初始化
     */
    private void initMonitor() {
        if (mMonitorPoints == null || mMonitorPoints.size() == 0)
            return;

        mExecutionTime = new int[mMonitorPoints.size()];
        for (int i = 0; i < mExecutionTime.length; i++) {
            mExecutionTime[i] = 0;
        }

        for (int i = 0; i < mMonitorPoints.size(); i++) {
            WLog.d(TAG, "initMonitor Init " + mMonitorPoints.get(i).getClass().getCanonicalName());
            try {
                // A point whose initialisation throws is logged and still runs on later ticks.
                mMonitorPoints.get(i).initializer(mContext);
            } catch (Exception e) {
                WLog.d(TAG, "initMonitor e: " + e.getMessage());
            }
        }

        for (int i = 0; i < mMonitorPoints.size(); i++) {
            // Points whose immediate() returns true run once right after initialisation instead of
            // waiting a full cycle.
            if (mMonitorPoints.get(i).immediate()) {
                WLog.d(TAG, "onMonitor " + mMonitorPoints.get(i).getClass().getCanonicalName());
                try {
                    mMonitorPoints.get(i).onMonitor();
                } catch (Exception e) {
                    WLog.e(TAG, "onMonitor e: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 执行检测操作
     */
    private void onMonitor() {
        if (mMonitorPoints == null || mMonitorPoints.size() == 0)
            return;

        for (int i = 0; i < mMonitorPoints.size(); i++) {
            MonitorPoint monitorPoint = mMonitorPoints.get(i);

            // Worked example with a cycle() of 180000: over the first three ticks the counter goes
            // 0, 60000, 120000, 180000; the point runs on the fourth tick, about four minutes
            // after start, and the counter resets to 0. So runs are spaced one tick longer than
            // cycle(), and a cycle of 0 or less runs on every tick.
            if (monitorPoint.cycle() <= mExecutionTime[i]) {
                WLog.d(TAG, "onMonitor " + monitorPoint.getClass().getCanonicalName());
                try {
                    monitorPoint.onMonitor();
                } catch (Exception e) {
                    WLog.e(TAG, "onMonitor e: " + e.getMessage());
                }
                mExecutionTime[i] = 0;
            } else {
                mExecutionTime[i] += MONITOR_CYCLE;
            }
        }

        // 周期性执行检测
        mThreadHandler.sendEmptyMessageDelayed(CONTINUOUS_MONITOR, MONITOR_CYCLE);
    }

    /**
     * 开启检测线程进行检测
     */
    public void startMonitor() {
        // Only the first periodic message is sent here; each later one is sent by onMonitor.
        // Calling this more than once starts parallel chains of ticks.
        mThreadHandler.sendEmptyMessageDelayed(CONTINUOUS_MONITOR, MONITOR_CYCLE);
    }

    /**
     * Builds a monitor and starts its loop. The instance is not kept; the handler thread's queued
     * messages keep it reachable.
     */
    public static void init(Context context) {
        IoTDeviceStateMonitor ioTDeviceStateMonitor = new IoTDeviceStateMonitor(context);
        ioTDeviceStateMonitor.startMonitor();
    }
}
