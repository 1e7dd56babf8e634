/*
 * Reads the system's per-uid received and sent byte counters for one uid into a fastjson
 * JSONObject under the keys rx and tx.
 */
package com.ali.money.shield.mssdk.app.util.traffic;

import android.content.Context;
import android.net.TrafficStats;

import com.alibaba.fastjson.JSONObject;

/**
 * 应用的流量统计，随扫描请求一起上报
 */
public class TrafficStatsUtil {

    /** {"rx": 接收字节数, "tx": 发送字节数}，系统不支持统计时为 -1 */
    public static JSONObject getAppTrafficStats(Context context, int uid) {
        JSONObject stats = new JSONObject();
        stats.put("rx", TrafficStats.getUidRxBytes(uid));
        stats.put("tx", TrafficStats.getUidTxBytes(uid));
        return stats;
    }
}
