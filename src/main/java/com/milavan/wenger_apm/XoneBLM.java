/*
 * Static facade that forwards every call to the MonitorCollector singleton. A chain is opened with
 * start and closed with end; between them, i and o bracket a node and at records a point event on
 * it. init only starts the sampling-rate request and sets the flag, and the forwarding methods do
 * not check that flag.
 */
package com.milavan.wenger_apm;

import android.app.Application;

import com.milavan.wenger_apm.blm.MonitorCollector;
import com.milavan.wenger_apm.ssr.SwitchAndSamplingRateHelper;

import java.util.Map;

/**
 * 业务链路监控（BLM）入口：start/end 开始、结束一条业务链，i/o 开始、结束链上的节点，at 上报节点事件
 */
public class XoneBLM {

    /**
     * volatile so that isInit on another thread sees the value written by init.
     */
    private static volatile boolean sInit = false;

    /**
     * 拉取APM开关与采样率配置
     */
    public static void init(Application application) {
        SwitchAndSamplingRateHelper.requestSamplingRateConfig(application);
        // The flag is set as soon as the request call returns.
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void start(String chainCode) {
        MonitorCollector.getInstance().bizBlmStart(chainCode);
    }

    public static void end(String chainCode) {
        MonitorCollector.getInstance().bizBlmEnd(chainCode);
    }

    public static void i(String chainCode, String nodeCode) {
        MonitorCollector.getInstance().blmStart(chainCode, nodeCode);
    }

    /**
     * o passes the identifiers and context for the node it ends through unchanged.
     */
    public static void o(String chainCode, String nodeCode, String bizId, String traceId, String nodeEventCode,
                         Map<String, Object> context) {
        MonitorCollector.getInstance().blmEnd(chainCode, nodeCode, bizId, traceId, nodeEventCode, context);
    }

    public static void at(String chainCode, String nodeCode, String nodeEventCode, Map<String, Object> context) {
        MonitorCollector.getInstance().blmEvent(chainCode, nodeCode, nodeEventCode, context);
    }
}
