/*
 * Reads device network traffic counters. getTotalNetworkBytesV19() adds the TrafficStats received
 * and transmitted totals. getTotalNetworkBytes() instead queries NetworkStatsManager for mobile
 * traffic from time 0 to now, which needs API 23. The constructor fetches that manager only on API
 * 23 and above, and any exception in the query is logged and turned into 0. trafficMonitor() walks
 * the installed packages and compares each requested permission to INTERNET.
 */
package com.milavan.wenger_core.monitors.utils;

import android.Manifest;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;

import com.milavan.wenger_base.log.WLog;

import java.util.List;

/**
 * 流量监控工具类
 *
 */
public class NetworkFlowUtil {

    private Context mContext;
    private NetworkStatsManager mNetworkStatsManager;

    public NetworkFlowUtil(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mNetworkStatsManager = (NetworkStatsManager) mContext
                    .getSystemService(Context.NETWORK_STATS_SERVICE);
        }
    }

    /**
     * 获取设备流量
     */
    public long getTotalNetworkBytes() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkStats.Bucket bucket = mNetworkStatsManager.querySummaryForDevice(
                        ConnectivityManager.TYPE_MOBILE,//TYPE_MOBILE移动网络，TYPE_WIFI wifi
                        "",
                        0,
                        System.currentTimeMillis()
                );
                // Bytes received and sent are summed from the single device-wide bucket.
                return bucket.getRxBytes() + bucket.getTxBytes();
            }
        } catch (Exception e) {
            WLog.d("Monitor", "e: " + e.getMessage());
        }
        // Callers also get 0 below API 23, where the branch is skipped.
        return 0;
    }

    public long getTotalNetworkBytesV19() {
        // The counters run since boot, so callers take the difference between two readings to get
        // traffic for an interval.
        return getNetworkRxBytes() + getNetworkTxBytes();
    }

    /**
     * 手机从启动到现在下载的总流量（包含wifi）
     *
     * @return 如果不支持返回TrafficStats.UNSUPPORTED
     */
    public long getNetworkRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * 获取手机总上传流量（包含wifi）
     *
     * @return 如果不支持返回TrafficStats.UNSUPPORTED
     */
    public long getNetworkTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }



    public void trafficMonitor() {
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(
                PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : packageInfoList) {
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    Manifest.permission.INTERNET.equals(permission);
                }
            }
        }
    }
}
