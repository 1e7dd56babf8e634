/*
 * Public entry point for link and generic monitoring. Each call wraps its arguments in a task on
 * one single-thread executor and returns at once. Tasks run one at a time in submission order, so
 * a blmStart submitted before a blmEnd for the same node is handled first, and no two collector
 * calls overlap. A failing task only logs its exception, and later tasks still run. bizBlmStart
 * and bizBlmEnd manage per-chain IDs, the blm methods record nodes and events, and reportEvent
 * sends generic measurements.
 */
package com.milavan.wenger_apm.blm;

import com.milavan.wenger_base.log.WLog;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MonitorCollector {

    private static final String TAG = "APM|MonitorCollector";

    private static final MonitorCollector ourInstance = new MonitorCollector();

    public static MonitorCollector getInstance() {
        return ourInstance;
    }

    /**
     * The single worker thread is what keeps calls in order. A multi-thread pool would let an end
     * run before its start.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private MonitorCollector() {}

    /**
     * 生成业务唯一键和业务序列号
     *
     * @param chainCode 业务链编码
     */
    public void bizBlmStart(final String chainCode) {
        // If this runs before the chain's first blmStart, node records pick up these IDs;
        // otherwise the manager creates them on first use.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    BLMBizUniqueIDManager.start(chainCode);
                } catch (Exception e) {
                    WLog.e(TAG, "bizBlmStart e: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 清除业务唯一键和业务序列号
     * @param chainCode 业务链编码
     */
    public void bizBlmEnd(final String chainCode) {
        // After this runs, the next node of the chain gets a new unique ID and sequence number.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    BLMBizUniqueIDManager.end(chainCode);
                } catch (Exception e) {
                    WLog.e(TAG, "bizBlmEnd e: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 开始业务链路节点
     *
     * @param chainCode 业务链编码
     * @param nodeCode  业务节点编码
     */
    public void blmStart(String chainCode, String nodeCode) {
        submitBlmStart(chainCode, nodeCode);
    }

    /**
     * 结束业务链路节点
     *
     * @param chainCode      业务链编码
     * @param nodeCode       业务节点编码
     * @param bizId          业务节点id
     * @param traceId        业务节点追踪id
     * @param nodeEventCode  业务节点结束事件编码
     * @param eventExtensionMap 业务节点事件扩展参数
     */
    public void blmEnd(String chainCode, String nodeCode, String bizId, String traceId, String nodeEventCode, Map<String, Object> eventExtensionMap) {
        // eventExtensionMap is serialized to JSON later on the worker thread, so the caller should
        // not change the map after this call.
        submitBlmEnd(chainCode, nodeCode, bizId, traceId, nodeEventCode, eventExtensionMap);
    }

    /**
     * 上报业务链路节点事件
     *
     * @param chainCode      业务链编码
     * @param nodeCode       业务节点编码
     * @param nodeEventCode  业务节点事件编码
     * @param eventExtensionMap  业务节点事件扩展参数
     */
    public void blmEvent(String chainCode, String nodeCode, String nodeEventCode, Map<String, Object> eventExtensionMap) {
        // The same applies here: the map is read only when the queued task runs.
        submitBlmEvent(chainCode, nodeCode, nodeEventCode, eventExtensionMap);
    }

    /**
     * 上报通用监控数据
     *
     * @param measureKey 数据标识
     * @param data 数据值
     * @param feature 数据描述
     */
    public void reportEvent(String measureKey, long data, String feature) {
        submitReportEvent(measureKey, data, feature);
    }

    private void submitBlmStart(final String chainCode, final String nodeCode) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    BLMMonitorCollector.start(chainCode, nodeCode);
                } catch (Exception e) {
                    WLog.e(TAG, "submitBlmStart e: " + e.getMessage());
                }
            }
        });
    }

    private void submitBlmEnd(final String chainCode, final String nodeCode, final String bizId, final String traceId, final String nodeEventCode, final Map<String, Object> eventExtensionMap) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    BLMMonitorCollector.end(chainCode, nodeCode, bizId, traceId, nodeEventCode, eventExtensionMap);
                } catch (Exception e) {
                    WLog.e(TAG, "submitBlmEnd e: " + e.getMessage());
                }
            }
        });
    }

    private void submitBlmEvent(final String chainCode, final String nodeCode, final String nodeEventCode, final Map<String, Object> eventExtensionMap) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    BLMMonitorCollector.event(chainCode, nodeCode, nodeEventCode, eventExtensionMap);
                } catch (Exception e) {
                    WLog.e(TAG, "submitBlmEnd e: " + e.getMessage());
                }
            }
        });
    }

    private void submitReportEvent(final String measureKey, final long data, final String feature) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The model is built on the worker thread, after reportEvent has already
                    // returned.
                    CommonDataModel dataModel = new CommonDataModel(measureKey, data, feature);
                    CommonMonitorCollector.reportCommonMonitorData(dataModel);
                } catch (Exception e) {
                    WLog.e(TAG, "submitFault e: " + e.getMessage());
                }
            }
        });
    }

}
