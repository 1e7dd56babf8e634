/*
 * Counts consecutive camera-call and face-detection failures for each report code. It sends one
 * IoT fault event for part "camera-01" only when the count reaches a configured threshold, then
 * starts counting again. The matching success code resets that failure's count without sending
 * anything. Any other code returns false, so the manager moves on to the next controller.
 */
package com.milavan.wenger_core.strategy.controller;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_core.collector.HandleCollector;
import com.milavan.wenger_core.configure.ConfigureCenter;
import com.milavan.wenger_core.strategy.common.Controller;
import com.milavan.wenger_core.strategy.common.MapUtils;
import com.milavan.wenger_entities.IoT.IotEvent;
import com.milavan.wenger_entities.IoT.IotRecovery;
import com.milavan.wenger_entities.IoT.IotReport;
import com.milavan.wenger_entities.model.common.ReportEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 当差错连续达到一定次数时上报。
 */
public class ContinuousController implements Controller {
    public static final String TAG = "ContinuousController";

    /**
     * Maps each failure title to its success title. The keys are the failure codes this controller
     * handles, and the values are the recovery codes it handles.
     */
    private Map<String, String> recoveryEvent = new HashMap<>();
    private Map<String, String> reportParts = new HashMap<>();
    /**
     * Consecutive failures since the last report or recovery. Every key of recoveryEvent must be
     * seeded here with 0, because addReport unboxes get(code) before adding one.
     */
    private Map<String, Integer> reportCounter = new HashMap<>();
    /**
     * Threshold for each failure code, copied from ConfigureCenter.
     */
    private Map<String, Integer> reportConfig = new HashMap<>();

    public ContinuousController() {
        recoveryEvent.put(IotReport.CAMERA_CALL_FAILURE.title, IotRecovery.CAMERA_CALL_SUCCESS.title);
        recoveryEvent.put(IotReport.CAMERA_FACE_DETECTION_FAILURE.title, IotRecovery.CAMERA_FACE_DETECTION_SUCCESS.title);

        reportParts.put(IotReport.CAMERA_CALL_FAILURE.title, "camera-01");
        reportParts.put(IotReport.CAMERA_FACE_DETECTION_FAILURE.title, "camera-01");

        reportCounter.put(IotReport.CAMERA_CALL_FAILURE.title, 0);
        reportCounter.put(IotReport.CAMERA_FACE_DETECTION_FAILURE.title, 0);

        updateReportConfig();

        WLog.d(TAG, "recoveryEvent: " + JSON.toJSONString(recoveryEvent));
        WLog.d(TAG, "reportParts: " + JSON.toJSONString(reportParts));
        WLog.d(TAG, "reportConfig: " + JSON.toJSONString(reportConfig));
    }

    private void updateReportConfig() {
        reportConfig.put(IotReport.CAMERA_CALL_FAILURE.title, ConfigureCenter.config().cameraCallFailureFrequency);
        reportConfig.put(IotReport.CAMERA_FACE_DETECTION_FAILURE.title, ConfigureCenter.config().cameraFaceDetectionFrequency);
    }

    @Override
    public boolean handle(String prefix, ReportEvent reportEvent) {
        String code = reportEvent.reportCode;
        // Thresholds are read again on every call, so a configuration change applies to the next
        // event without rebuilding the controller.
        updateReportConfig();

        // Failure codes are checked before recovery codes. The first key that matches consumes the
        // event.
        for (String key : recoveryEvent.keySet()) {
            if (StringUtil.equals(key, code)) {
                addReport(prefix, code);
                WLog.i(TAG, "reportCounter: " + JSON.toJSONString(reportCounter));
                return true;
            }
        }

        for (String value : recoveryEvent.values()) {
            if (StringUtil.equals(value, code)) {
                addRecovery(code);
                WLog.i(TAG, "reportCounter: " + JSON.toJSONString(reportCounter));
                return true;
            }
        }

        return false;
    }

    /**
     * Example with a threshold of 3: the first two failures store 1 and 2. The third computes 3,
     * finds 3 <= 3, resets the count to 0 and sends the event. With a threshold of 1 or less,
     * every failure is sent.
     */
    private void addReport(String prefix, String code) {
        int frequency = reportCounter.get(code) + 1;
        if (reportConfig.get(code) <= frequency) {
            IotReport iotReport = IotReport.covert2Enum(code);
            String iotPart = reportParts.get(code);
            reportCounter.put(code, 0);
            HandleCollector.getInstance().addIotEvent(prefix, new IotEvent(iotReport, iotPart));
        } else {
            reportCounter.put(code, frequency);
        }
    }

    /**
     * Clears the count for the key returned for this recovery code. A later failure then has to
     * build the full run up again before it is reported.
     */
    private void addRecovery(String code) {
        String key = MapUtils.getKey(recoveryEvent, code);
        if (!StringUtil.isNull(key)) {
            reportCounter.put(key, 0);
        }
    }
}
