/*
 * Sends device event reports to the IoT platform and keeps reports that failed with a network
 * error for later. Each public reportEvent builds a ReportRequest and sends it synchronously on
 * the caller's thread. A network error caches the request through RequestDataService. A successful
 * response with result true replays every cached request. A response with result false is resent
 * on a one-thread scheduler with growing delays. Cache saves and flushes are serialized on a
 * shared lock.
 */
package com.milavan.wenger_channel.channel;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.databases.RequestDataService;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.model.ReportRequest;
import com.milavan.wenger_base.model.ReportResponse;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.network.OperationHttpHelper;
import com.milavan.wenger_base.time.TimeService;
import com.milavan.wenger_base.utils.DateUtils;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_entities.IoT.IotEvent;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 终端上报系统事件Events的频道
 *
 */
public class EventsChannel {

    private static final String TAG = "EventsChannel";

    public static EventsChannel getInstance() {
        return ourInstance;
    }

    private static final EventsChannel ourInstance = new EventsChannel();

    /**
     * Guards the cache so that a save cannot run between the queryAll and the deleteAll of a
     * flush.
     */
    private static final Object lock = new Object();

    private static final int RETRY_COUNT = 3;

    /**
     * A single thread runs retries and replays one after another, and each blocks on its own HTTP
     * call.
     */
    private final ScheduledExecutorService mScheduledExecutorService =
            Executors.newScheduledThreadPool(1);

    /**
     * Delays in ms, indexed by retryCount - 1; with RETRY_COUNT 3, only the first three entries
     * (100, 200, 400) are reached.
     */
    private int[] retryCycle = {
            100,
            200,
            400,
            800,
            1600,
            3200
    };

    private EventsChannel() {
    }

    /**
     * 上报【云端IoT事件】
     *
     * @param deviceId 设备号
     * @param iotEvent IoT事件
     */
    public void reportEvent(String deviceId, IotEvent iotEvent) {
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.apiName = ReportRequest.DEVICE_REPORT_HOST;
        reportRequest.deviceId = deviceId;
        // requestId comes from the current time in milliseconds, so two reports built in the same
        // millisecond share it.
        reportRequest.requestId = String.valueOf(TimeService.currentTimeMillis());
        // isFault picks the fault report's title and desc; otherwise the recovery's are used, so
        // whichever one is chosen must be non-null.
        reportRequest.reportCode = iotEvent.isFault ? iotEvent.iotReport.title : iotEvent.iotRecovery.title;
        reportRequest.reportDesc = iotEvent.isFault ? iotEvent.iotReport.desc : iotEvent.iotRecovery.desc;
        reportRequest.partCode = iotEvent.iotPart;
        reportRequest.reportTime = DateUtils.getParseDateToStr(new Date(TimeService.currentTimeMillis()));
        reportEvent2IotPlatform(reportRequest);
    }

    /**
     * 上报【云端IoT事件】
     *
     * @param deviceId 设备号
     * @param iotEvent IoT事件
     */
    public void reportEvent(String deviceId, IotEvent iotEvent, Map<String, String> feature) {
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.apiName = ReportRequest.DEVICE_REPORT_HOST;
        reportRequest.deviceId = deviceId;
        reportRequest.requestId = String.valueOf(TimeService.currentTimeMillis());
        reportRequest.reportCode = iotEvent.isFault ? iotEvent.iotReport.title : iotEvent.iotRecovery.title;
        reportRequest.reportDesc = iotEvent.isFault ? iotEvent.iotReport.desc : iotEvent.iotRecovery.desc;
        reportRequest.partCode = iotEvent.iotPart;
        reportRequest.reportTime = DateUtils.getParseDateToStr(new Date(TimeService.currentTimeMillis()));
        // The feature map is serialized to a JSON string; all other fields are set as in the
        // two-argument overload.
        reportRequest.feature = JSON.toJSONString(feature);
        reportEvent2IotPlatform(reportRequest);
    }

    /**
     * 上报【云端IoT自定义事件】
     */
    public void reportEvent(String deviceId, String reportCode) {
        ReportRequest reportRequest = new ReportRequest();
        // Custom events go to BIZ_REPORT_HOST and carry no description or part code.
        reportRequest.apiName = ReportRequest.BIZ_REPORT_HOST;
        reportRequest.deviceId = deviceId;
        reportRequest.requestId = String.valueOf(TimeService.currentTimeMillis());
        reportRequest.reportCode = reportCode;
        reportRequest.reportTime = DateUtils.getParseDateToStr(new Date(TimeService.currentTimeMillis()));
        reportEvent2IotPlatform(reportRequest);
    }

    /**
     * 上报IoT平台
     */
    private void reportEvent2IotPlatform(final ReportRequest reportRequest) {
        reportEvent2IotPlatform(reportRequest, 0);
    }

    /**
     * 上报IoT平台
     */
    private void reportEvent2IotPlatform(final ReportRequest reportRequest, final int retryCount) {
        WLog.d(TAG, "report2IotPlatform request: " + JSON.toJSONString(reportRequest));
        HttpResponse httpResponse = OperationHttpHelper.syncRequest(reportRequest, ReportResponse.class);
        WLog.i(TAG, "report2IotPlatform response: " + JSON.toJSONString(httpResponse));
        // Failures with any code other than ANDROID_SYS_NETWORK_ERROR are neither cached nor
        // retried.
        if (!httpResponse.isSuccess) {
            if (StringUtil.equals("ANDROID_SYS_NETWORK_ERROR", httpResponse.code)) {
                saveReport2IotPlatform(reportRequest);
            }
        } else {
            // data is cast to ReportResponse, matching the class passed to syncRequest.
            if (((ReportResponse) httpResponse.data).result) {
                // 上报成功后，从缓存中拿出所有，并且上报云端
                uploadReport2IotPlatform();
            } else {
                // 上报不成功，retry一下
                retryReport2IotPlatform(reportRequest, retryCount + 1);
            }
        }
    }

    /**
     * 缓存起来、以便于后续补偿上报
     */
    private void saveReport2IotPlatform(final ReportRequest reportRequest) {
        synchronized (lock) {
            if (reportRequest != null) {
                WLog.d(TAG, "saveReport2IotPlatform reportRequest: " + JSON.toJSONString(reportRequest));
                RequestDataService.getInstance().add(reportRequest);
            }
        }
    }

    /**
     * 上报缓存起来的数据上报到云端
     */
    private void uploadReport2IotPlatform() {
        synchronized (lock) {
            // 将所有缓存的数据上报
            List cacheReportRequest = RequestDataService.getInstance().queryAll();
            if (cacheReportRequest == null || cacheReportRequest.size() == 0) {
                return;
            }

            WLog.d(TAG, "uploadReport2IotPlatform cacheReportRequest: " + JSON.toJSONString(cacheReportRequest));
            for (int i = 0; i < cacheReportRequest.size(); i++) {
                final ReportRequest reportRequest = (ReportRequest) cacheReportRequest.get(i);
                // Cached requests are staggered 500 ms apart (0, 500, 1000, ...) and sent with a
                // fresh retry count; one that hits a network error again is saved back to the
                // cache when it runs.
                mScheduledExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        reportEvent2IotPlatform(reportRequest, 0);
                    }
                }, i * 500, TimeUnit.MILLISECONDS);
            }
            // The cache is cleared while the lock is still held, before any replay can save, so
            // requests cached again by the replays survive this deleteAll.
            RequestDataService.getInstance().deleteAll();
        }
    }

    /**
     * 上报给IoT平台失败后，重试机制
     */
    private void retryReport2IotPlatform(final ReportRequest reportRequest, final int retryCount) {
        // For example, the first false result schedules retry 1 after 100 ms, and retries 2 and 3
        // wait 200 and 400 ms. A false result on retry 3 asks for retry 4, which returns here.
        if (RETRY_COUNT < retryCount) {
            return;
        }

        mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                reportEvent2IotPlatform(reportRequest, retryCount);
            }
        }, retryCycle[retryCount - 1], TimeUnit.MILLISECONDS);
    }

}
