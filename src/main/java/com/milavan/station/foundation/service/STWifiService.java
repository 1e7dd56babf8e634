/*
 * Holds a singleton over the system WifiManager. It reads the latest scan results as JSON, reports
 * whether Wi-Fi is on, and can run a timer that asks for a new scan periodically. init must run
 * with a non-null context first; until then the query methods log and return null, false or an
 * empty object. The scan interval comes from remote config under group "common", key
 * "wifiscaninterval". Start and stop are synchronized, so at most one timer is live at a time.
 */
package com.milavan.station.foundation.service;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.station.foundation.toolkit.orange.OrangeConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class STWifiService {
    private static final String TAG = STWifiService.class.getSimpleName();

    /**
     * Scan period in milliseconds, used when the config is missing or not positive.
     */
    private int DEFAULT_WIFI_SCAN_PERIOD = 20000; //20秒

    private WifiManager mWifiManager;
    private TimerTask mWifiScanTask;
    private Timer mWifiScanTimer;
    //是否已经初始化
    private boolean isInit;
    //单例对象
    protected static STWifiService mInstance;

    /**
     * Creates the instance on first use; all callers share the manager and timer fields.
     */
    public static STWifiService getInstance() {
        if (mInstance == null) {
            mInstance = new STWifiService();
        }
        return mInstance;
    }

    public void init(Context context) {
        if (isInit) {
            Log.i(TAG, "已经初始化了");
            return;
        }
        if (context == null) {
            Log.e(TAG, "context 传参错误");
            return;
        }
        isInit = true;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Builds {isWifiEnable, wifiList}, where each entry has level, bssid, ssid and frequency.
     * Entries are taken in scan order, and SSIDs that repeat are skipped. With wifiCount 10, the
     * eleventh distinct SSID raises the counter to 11, which is over 10, so the loop stops with 10
     * entries.
     */
    public JSONObject getWifiListForJson(int wifiCount) {
        JSONObject dataObj = new JSONObject();
        List<ScanResult> scanResultList = getScanResultList();
        if (scanResultList == null || scanResultList.size() == 0) {
            // With no results, or before init, the object is returned with neither key, not with
            // an empty list.
            return dataObj;
        }
        JSONArray wifiJsonArray = new JSONArray();
        int newWifiCount = 0;
        List<String> wifiSsidList = new ArrayList<>();
        for (ScanResult scanResult : scanResultList) {
            String ssid = removeQuotes(scanResult.SSID);
            // Duplicates are judged on the SSID with quotes stripped, so every network whose SSID
            // is empty or null counts as one entry, and only its first access point is kept.
            if(wifiSsidList.contains(ssid)){
                continue;
            }
            wifiSsidList.add(ssid);
            // The SSID is recorded before the limit check, so the name that stops the loop is
            // never added to the array.
            if(++newWifiCount > wifiCount){
                break;
            }
            JSONObject wifiObj = new JSONObject();
            wifiObj.put("level", scanResult.level);
            wifiObj.put("bssid", removeQuotes(scanResult.BSSID));
            wifiObj.put("ssid", removeQuotes(scanResult.SSID));
            wifiObj.put("frequency", scanResult.frequency);
            wifiJsonArray.add(wifiObj);

        }
        dataObj.put("isWifiEnable",isWifiEnable());
        dataObj.put("wifiList", wifiJsonArray);
        return dataObj;
    }

    public JSONObject getWifiListForJson() {
        return getWifiListForJson(10);
    }

    /**
     * Strips every double-quote character; null and empty values pass through unchanged.
     */
    private String removeQuotes(String value) {
        if (!TextUtils.isEmpty(value) && value.contains("\"")) {
            value = value.replace("\"", "");
        }
        return value;
    }


    /**
     * Returns whatever the system last cached; it does not start a scan itself.
     */
    public List<ScanResult> getScanResultList() {
        if (!isInit) {
            Log.i(TAG, "请先初始化");
            return null;
        }
        if (mWifiManager != null) {
            return mWifiManager.getScanResults();
        }
        return null;
    }

    public boolean isWifiEnable() {
        if (!isInit) {
            Log.i(TAG, "请先初始化");
            return false;
        }
        if (mWifiManager != null) {
            return mWifiManager.isWifiEnabled();
        }
        return false;
    }

    public synchronized void startWifiScanTimer() {
        // Cancels any running timer first, so calling start twice leaves one schedule.
        stopWifiScanTimer();
        int wifiScanPeriod = OrangeConfigUtil.getConfig("common", "wifiscaninterval", DEFAULT_WIFI_SCAN_PERIOD);
        Log.i(TAG, "Wifi扫描间隔配置:"+ wifiScanPeriod);
        // The config value -99 turns periodic scanning off; the earlier stop still ran, so an old
        // timer is gone.
        if (wifiScanPeriod == -99) {
            Log.i(TAG, "关闭wifi周期扫描");
            return;
        }
        // Zero or a negative value other than -99 falls back to 20000 ms.
        if (wifiScanPeriod <= 0) {
            wifiScanPeriod = DEFAULT_WIFI_SCAN_PERIOD;
        }
        Log.i(TAG, "Wifi扫描间隔:"+ wifiScanPeriod);
        mWifiScanTimer = new Timer();
        mWifiScanTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "启动wifi扫描");
                if (mWifiManager != null) {
                    try {
                        mWifiManager.startScan();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The first scan runs one full period after start, not at once, then repeats at that fixed
        // delay.
        mWifiScanTimer.schedule(mWifiScanTask, wifiScanPeriod, wifiScanPeriod);
        Log.i(TAG, "启动wifi周期扫描");
    }

    /**
     * The timer and task are always set together in start, so checking the timer alone is enough
     * before cancelling the task.
     */
    public synchronized void stopWifiScanTimer() {
        if (mWifiScanTimer != null) {
            mWifiScanTimer.cancel();
            mWifiScanTimer.purge();
            mWifiScanTask.cancel();
            mWifiScanTimer = null;
            mWifiScanTask = null;
        }
    }
}
