/*
 * Starts device maintenance once per process. It sets up the channel with the application context,
 * queues a server-time update, starts the boot-state and device-state monitors, and starts the P2P
 * network probe when asked to. Events go through reportEvent, which runs the report strategy on
 * the same single background thread as the time update. Tasks therefore run one at a time in
 * submission order, and a report queued after init waits for the time update to finish.
 */
package com.milavan.wenger_core;

import android.content.Context;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.basic.BasicProvider;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.time.TimeService;
import com.milavan.wenger_channel.WChannel;
import com.milavan.wenger_core.monitors.IoTBootStateMonitor;
import com.milavan.wenger_core.monitors.IoTDeviceStateMonitor;
import com.milavan.wenger_core.monitors.P2PNetworkStateMonitor;
import com.milavan.wenger_core.strategy.ReportControllerManager;
import com.milavan.wenger_entities.model.common.ReportEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备运维核心：校准服务器时间、启动/重启上报、设备状态监控与事件上报
 */
public class WengerCore {

    private static final String TAG = "WengerCore";

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private static boolean sInited = false;

    /**
     * @param p2pProbe 是否探测P2P网络（局域网IP与NAT类型）并上报
     */
    public static synchronized void init(Context context, boolean p2pProbe) {
        if (sInited) {
            return;
        }
        sInited = true;
        // The application context is used so that the long-lived monitors do not hold on to the
        // caller's activity.
        final Context appContext = context.getApplicationContext();
        WChannel.init(appContext);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TimeService.updateTime();
            }
        });
        IoTBootStateMonitor.init(appContext);
        IoTDeviceStateMonitor.init(appContext);
        if (p2pProbe) {
            P2PNetworkStateMonitor.startP2PNetworkProbe(appContext);
        }
    }

    public static void setBasicProvider(BasicProvider provider) {
        WBasic.setBasicProvider(provider);
    }

    /**
     * 按上报策略上报事件，设备号取上报时的WBasic.getUniqueId()
     */
    public static void reportEvent(final String reportCode) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The device id is read when the task runs, not when reportEvent is called, so
                    // a provider set in between is the one used.
                    ReportControllerManager.handleByControlledStrategy(WBasic.getUniqueId(), new ReportEvent(reportCode));
                } catch (Exception e) {
                    WLog.e(TAG, "reportEvent error: " + e.getMessage());
                }
            }
        });
    }
}
