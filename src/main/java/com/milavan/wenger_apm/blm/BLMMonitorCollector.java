/*
 * Records business-link nodes and reports them. start opens a record for a chainCode and nodeCode
 * pair in a shared list guarded by lock, stamped with the start time and the chain's unique ID and
 * sequence. end fills in the business fields, turns the start time into elapsed time, reports the
 * record and removes it from the list. event reports a one-off record at once, and PTECH events
 * also get a node sequence number and a snapshot of the previous node. Reporting stamps device and
 * app fields and flags every code except the two success codes as exceptional.
 */
package com.milavan.wenger_apm.blm;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_apm.reporter.APMReporter;
import com.milavan.wenger_apm.ssr.SwitchAndSamplingRateHelper;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.config.IOTAppConfig;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.DateUtils;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_log.BLMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BLMMonitorCollector {

    public static final String TAG = "APM|BLMMonitorCollector";

    private static final Object lock = new Object();
    /**
     * Open nodes, at most one per chainCode and nodeCode pair, because start returns early when a
     * match already exists.
     */
    private static List<BLMDataModel> mBLMDatas = new ArrayList<>();

    public static void start(String chainCode, String nodeCode) {
        startBLMMonitor(chainCode, nodeCode);
    }

    public static void end(String chainCode, String nodeCode, String bizId, String traceId, String nodeEventCode, Map<String, Object> context) {
        endBLMMonitor(chainCode, nodeCode, bizId, traceId, nodeEventCode, context);
    }

    public static void event(String chainCode, String nodeCode, String nodeEventCode, Map<String, Object> context) {
        eventBLMMonitor(chainCode, nodeCode, nodeEventCode, context);
    }

    private static void startBLMMonitor(String chainCode, String nodeCode) {
        synchronized(lock) {
        // A second start for an open node only restarts its timer. The IDs taken at the first
        // start stay unchanged.
        BLMDataModel blmDataModel = getBLMMonitorData(chainCode, nodeCode);
        if (blmDataModel != null) {
            // 重复调用 start
            blmDataModel.duration = DateUtils.getCurrentDateToLong();
            WLog.e(TAG, "chainCode: " + chainCode + " nodeCode: " + nodeCode + " monitoring has started");
            return;
        }
        BLMDataModel model = new BLMDataModel();
        model.chainCode = chainCode;
        model.nodeCode = nodeCode;
        model.duration = DateUtils.getCurrentDateToLong();
        synchronized(lock) {
            // Takes the chain's ID and sequence, creating them if start was not called for the
            // chain.
            model.bizUniqueId = BLMBizUniqueIDManager.getBizUniqueId(chainCode);
            model.chainSequenceId = BLMBizUniqueIDManager.getBizSequenceId(chainCode);
        }
        addBLMMonitorData(model);
        }
    }

    private static void endBLMMonitor(String chainCode, String nodeCode, String bizId, String traceId, String nodeEventCode, Map<String, Object> context) {
        BLMDataModel blmDataModel = getBLMMonitorData(chainCode, nodeCode);
        // An end with no matching start only logs, and nothing is reported.
        if (blmDataModel == null) {
            // 没有调用 start
            WLog.e(TAG, "chainCode: " + chainCode + " nodeCode: " + nodeCode + " not start blm monitor");
            return;
        }
        blmDataModel.bizId = bizId;
        blmDataModel.traceId = traceId;
        blmDataModel.nodeEventCode = nodeEventCode;
        blmDataModel.context = JSON.toJSONString(context);

        // duration held the start time. For example, a node started at 1000 and ended at 1350
        // gives 350.
        blmDataModel.duration = DateUtils.getCurrentDateToLong() - blmDataModel.duration;
        // 上报
        reportBLMMonitorData(blmDataModel);
        // 移除缓存
        removeBLMMonitorData(blmDataModel);
    }

    /**
     * Events have no open record and no duration. Each call builds and reports a new record
     * immediately.
     */
    private static void eventBLMMonitor(String chainCode, String nodeCode, String nodeEventCode, Map<String, Object> context) {
        BLMDataModel model = new BLMDataModel();
        model.chainCode = chainCode;
        model.nodeCode = nodeCode;
        model.nodeEventCode = nodeEventCode;
        synchronized(lock) {
            model.bizUniqueId = BLMBizUniqueIDManager.getBizUniqueId(chainCode);
            model.chainSequenceId = BLMBizUniqueIDManager.getBizSequenceId(chainCode);
        }
        model.context = JSON.toJSONString(context);
        if (StringUtil.equals(model.nodeEventCode, "PTECH_EVENT_CODE")) {
            // 附带上一个节点的数据
            model.nodeSequenceId = BLMSequenceIDGenerator.nextNode();
            BLMLastDataModel lastBLMMonitorData = BLMLastTimeNodeManager.getLastBLMMonitorData(model);
            model.lastNodeContext = JSON.toJSONString(lastBLMMonitorData);
            BLMLastTimeNodeManager.addLastBLMMonitorData(model);
        }
        // 上报
        reportBLMMonitorData(model);
    }

    private static BLMDataModel getBLMMonitorData(String chainCode, String nodeCode) {
        synchronized(lock) {
            for (BLMDataModel data : mBLMDatas) {
                if (StringUtil.equals(data.chainCode, chainCode) && StringUtil.equals(data.nodeCode, nodeCode)) {
                    return data;
                }
            }
            return null;
        }
    }

    private static void addBLMMonitorData(BLMDataModel model) {
        synchronized(lock) {
            mBLMDatas.add(model);
        }
    }

    private static void removeBLMMonitorData(BLMDataModel model) {
        synchronized(lock) {
            mBLMDatas.remove(model);
        }
    }

    private static void reportBLMMonitorData(BLMDataModel blmDataModel) {
        // timeStamp is the time of reporting, not the time start was called.
        blmDataModel.timeStamp = String.valueOf(DateUtils.getCurrentDateToLong());
        blmDataModel.deviceId = WBasic.getUniqueId();
        blmDataModel.digitalSpaceCode = WBasic.getDigitalSpaceCode();
        blmDataModel.appName = WBasic.getAppName();
        blmDataModel.appVersion = IOTAppConfig.getVersionName();

        // Only these two codes count as normal, type 0. Any other code is reported as exceptional,
        // type 1 with the flag true.
        if (StringUtil.equals(blmDataModel.nodeEventCode, "NODE_EVENT_SUCCESS_CODE") || StringUtil.equals(blmDataModel.nodeEventCode, "PTECH_EVENT_CODE")) {
            blmDataModel.nodeEventType = 0;
            APMReporter.getInstance().reportEvent(blmDataModel, false);
        } else {
            blmDataModel.nodeEventType = 1;
            APMReporter.getInstance().reportEvent(blmDataModel, true);
        }
        // Local logging depends on the APM switch, and reporting above happens either way.
        if (SwitchAndSamplingRateHelper.getApmSwitch()) {
            // 记录日志
            BLMLog.i(blmDataModel);
        }
    }

}
