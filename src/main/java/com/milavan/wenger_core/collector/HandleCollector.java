/*
 * Singleton that forwards events to the cloud channel on its own single background thread. Callers
 * never wait on storage or the network, and events are sent in call order. IoT events are first
 * recorded locally and then reported, optionally with extra data. Plain report codes are only
 * reported. An exception in a task is logged and dropped, so a failed event is not retried.
 * deleteBeforeIotEvent runs on the caller's thread and removes local records older than seven
 * days.
 */
package com.milavan.wenger_core.collector;

import com.milavan.wenger_base.databases.EventDataService;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_channel.channel.EventsChannel;
import com.milavan.wenger_core.events.EventsRecordHelper;
import com.milavan.wenger_entities.IoT.IotEvent;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 汇总监控与业务上报的事件：IoT事件先记录到本地再上报云端，自定义事件直接上报
 */
public class HandleCollector {

    private static final String TAG = "HandleCollector";

    /**
     * 本地事件记录保留的时长
     */
    private static final long EVENT_KEEP_TIME = 7L * 24 * 60 * 60 * 1000;

    private static final HandleCollector ourInstance = new HandleCollector();

    public static HandleCollector getInstance() {
        return ourInstance;
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private HandleCollector() {
    }

    public void addIotEvent(String deviceId, IotEvent iotEvent) {
        addIotEvent(deviceId, iotEvent, null);
    }

    /**
     * @param feature 事件的附加数据，随上报一起发送
     */
    public void addIotEvent(final String deviceId, final IotEvent iotEvent, final Map<String, String> feature) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Recording comes before reporting. If the report throws, the event is still
                    // kept locally. If recording throws, the event is not reported either.
                    EventsRecordHelper.recordIotEvent(iotEvent);
                    if (feature == null) {
                        EventsChannel.getInstance().reportEvent(deviceId, iotEvent);
                    } else {
                        EventsChannel.getInstance().reportEvent(deviceId, iotEvent, feature);
                    }
                } catch (Exception e) {
                    WLog.e(TAG, "addIotEvent error: " + e.getMessage());
                }
            }
        });
    }

    public void addReportEvent(final String deviceId, final String reportCode) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventsChannel.getInstance().reportEvent(deviceId, reportCode);
                } catch (Exception e) {
                    WLog.e(TAG, "addReportEvent error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 清除过期的本地事件记录
     */
    public void deleteBeforeIotEvent() {
        // The cutoff is now minus 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The returned count is
        // only logged.
        int count = EventDataService.getInstance().deleteBefore(System.currentTimeMillis() - EVENT_KEEP_TIME);
        WLog.i(TAG, "deleteBeforeIotEvent count: " + count);
    }
}
