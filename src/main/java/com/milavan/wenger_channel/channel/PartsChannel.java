/*
 * Sends part status lists to the IoT platform and retries failures without a local cache.
 * reportPart serializes the parts into a PartsReportRequest and sends it synchronously. A network
 * error reschedules the whole request an hour later with its retry count reset. Any other failure,
 * or a false result, is resent every 5 seconds up to RETRY_COUNT times on a one-thread scheduler.
 */
package com.milavan.wenger_channel.channel;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.model.PartsReportRequest;
import com.milavan.wenger_base.model.ReportResponse;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_entities.model.common.Part;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 终端上报零件状态Parts的频道
 *
 */
public class PartsChannel {

    public static final String TAG = "PartsChannel";

    public static PartsChannel getInstance() {
        return ourInstance;
    }

    private static final PartsChannel ourInstance = new PartsChannel();

    private static final int RETRY_COUNT = 5;

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    private static final int A_HOUR = 1000 * 60 * 60;

    private final ScheduledExecutorService mScheduledExecutorService =
            Executors.newScheduledThreadPool(1);

    /**
     * Every delay is 5000 ms; with RETRY_COUNT 5, only indices 0 to 4 are reached.
     */
    private int[] retryCycle = {
            5 * 1000,
            5 * 1000,
            5 * 1000,
            5 * 1000,
            5 * 1000,
            5 * 1000,
            5 * 1000
    };

    private PartsChannel() {
    }

    /**
     * 上报零件状态
     *
     * @param deviceId 设备号
     * @param partList 零件状态列表
     */
    public void reportPart(String deviceId, List<Part> partList) {
        PartsReportRequest reportRequest = new PartsReportRequest();
        reportRequest.deviceId = deviceId;
        // partList is sent as a JSON string field, not as a nested object.
        reportRequest.partList = JSON.toJSONString(partList);
        WLog.d(TAG, "request: " + JSON.toJSONString(reportRequest));
        reportPart2IotPlatform(reportRequest);
    }

    /**
     * 上报零件状态
     */
    private void reportPart2IotPlatform(final PartsReportRequest partsReportRequest) {
        reportPart2IotPlatform(partsReportRequest, 0);
    }

    /**
     * 上报零件状态
     */
    private void reportPart2IotPlatform(final PartsReportRequest partsReportRequest, final int retryCount) {
        HttpResponse httpResponse = HttpHelper.syncRequest(partsReportRequest, ReportResponse.class);
        WLog.i(TAG, "reportPart2IotPlatform response: " + JSON.toJSONString(httpResponse));
        if (!httpResponse.isSuccess) {
            // Network errors use up no retries: the request is resent after A_HOUR starting again
            // at count 0, so it repeats hourly for as long as the network error continues.
            if (StringUtil.equals("ANDROID_SYS_NETWORK_ERROR", httpResponse.code)) {
                uploadReport2IotPlatform(partsReportRequest);
            } else {
                retryReport2IotPlatform(partsReportRequest, retryCount + 1);
            }
        } else {
            if (!((ReportResponse) httpResponse.data).result) {
                // 上报不成功，retry一下
                retryReport2IotPlatform(partsReportRequest, retryCount + 1);
            }
        }
    }

    /**
     * 上报给IoT平台失败后，重试机制
     */
    private void retryReport2IotPlatform(final PartsReportRequest partsReportRequest, final int retryCount) {
        // For example, retries 1 through 5 each wait 5 s, and a failure on retry 5 asks for retry
        // 6, which stops here. Not counting network-error resends, one report is therefore sent at
        // most six times.
        if (RETRY_COUNT < retryCount) {
            return;
        }

        mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                reportPart2IotPlatform(partsReportRequest, retryCount);
            }
        }, retryCycle[retryCount - 1], TimeUnit.MILLISECONDS);
    }

    /**
     * 网络异常时，一小时后重新上报该请求
     */
    private void uploadReport2IotPlatform(final PartsReportRequest partsReportRequest) {
        WLog.d(TAG, "uploadReport2IotPlatform partsReportRequest: "
                + JSON.toJSONString(partsReportRequest));
        mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Calls the one-argument overload, which starts again at retry count 0.
                reportPart2IotPlatform(partsReportRequest);
            }
        }, A_HOUR, TimeUnit.MILLISECONDS);

    }


}
