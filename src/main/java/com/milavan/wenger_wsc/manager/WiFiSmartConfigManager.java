/*
 * Provisions a device onto Wi-Fi and then registers the found device as a gateway sub-device. A
 * start request runs on one background thread: it connects to the given network, runs smart config
 * and looks up the device's MAC and IP, reporting 40, 80 and 100 percent through Progress and the
 * caller's listener. Registration then goes to WengerInit, and each error reschedules it with
 * growing delays on a separate one-thread scheduler. Init and exit are forwarded to
 * WiFiConnectManager on the main thread. mContext is set by each start and is shared by
 * provisioning and every later registration retry.
 */
package com.milavan.wenger_wsc.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_init.WengerInit;
import com.milavan.wenger_init.manager.OnRegisterListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WiFiSmartConfigManager {

    public static final String TAG = "WSC|WiFiSmartConfigManager";

    private Context mContext;

    private static final WiFiSmartConfigManager ourInstance = new WiFiSmartConfigManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One worker thread, so start requests run one after another in submission order and never
     * overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * 重试间隔
     */
    private static int[] retryCycle = new int[]{5 * 1000, 10 * 1000, 20 * 1000, 40 * 1000, 1000 * 80, 1000 * 160, 60 * 60 * 1000,
            60 * 60 * 1000, 60 * 60 * 1000};
    /**
     * With the nine delays above this equals 7, which caps the retry index so delays go 5 s, 10 s,
     * 20 s, 40 s, 80 s, 160 s, then stay at one hour.
     */
    private static final int RETRY_COUNT = retryCycle.length - 2;

    /**
     * 重试延时执行器
     */
    private static ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);

    public static WiFiSmartConfigManager getInstance() {
        return ourInstance;
    }

    private WiFiSmartConfigManager() {
    }

    /**
     * 初始化WiFiSmartConfig
     */
    public void initWiFiSmartConfig(final Context context) {
        // Runs at once when already on the main thread, otherwise posts; failures are only logged,
        // so the caller gets no sign that init failed.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WiFiConnectManager.getInstance().init(context);
                } catch (Exception e) {
                    WLog.e(TAG, "init error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 退出WiFiSmartConfig
     */
    public void exitWiFiSmartConfig() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WiFiConnectManager.getInstance().exit();
                } catch (Exception e) {
                    WLog.e(TAG, "exit error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 开始WiFiSmartConfig
     */
    public void startWiFiSmartConfig(final Context context, final String ssid, final String bssid, final String password
            , final OnSmartConfigListener onSmartConfigListener) {
        // Returns at once; any exception thrown inside the flow is reported through the listener's
        // onError as well as logged.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set on the worker thread before the flow starts; later registration retries
                    // reuse whatever context the latest start left here.
                    mContext = context;
                    startWiFiSmartConfigInternal(ssid, bssid, password, onSmartConfigListener);
                } catch (Exception e) {
                    String msg = "startWiFiSmartConfig error " + e.getMessage();
                    onSmartConfigListener.onError(msg);
                    WLog.e(TAG, msg);
                }
            }
        });
    }

    /**
     * 内部方法，执行配网流程
     */
    private void startWiFiSmartConfigInternal(String ssid, String bssid, String password, final OnSmartConfigListener onSmartConfigListener) {
        WLog.i(TAG, "start WiFi smart config SSID: " + ssid + " BSSID: " + bssid);
        // Without a listener the flow stops before any step, leaving only a log line.
        if (onSmartConfigListener == null) {
            WLog.e(TAG, "onSmartConfigListener is null");
            return;
        }
        onSmartConfigListener.onStart();
        Progress.setSmartConfigListener(onSmartConfigListener);
        // SSID and password are both required; bssid is passed on without any check.
        if (StringUtil.isNull(ssid) || StringUtil.isNull(password)) {
            Progress.error("SSID/password is null");
            return;
        }
        // Each step below ends the flow at its first failure with a Progress.error message; once
        // all three succeed, progress has gone 40, 80, 100.
        boolean success = WiFiConnectManager.getInstance().startConnectWiFi(mContext, ssid, bssid, password);
        if (success) {
            Progress.progress(40, "WiFi connection successful");
        } else {
            Progress.error("WiFi connection failed");
            return;
        }

        success = WiFiConnectManager.getInstance().startSmartConfig(mContext);
        if (success) {
            Progress.progress(80, "WiFi smart config successful");
        } else {
            Progress.error("WiFi smart config failed");
            return;
        }

        // A non-null result is read as MAC at index 0 and IP at index 1, so it must hold at least
        // two entries.
        List<String> sta = WiFiConnectManager.getInstance().getWiFiDeviceV2(mContext);
        if (sta != null) {
            Progress.progress(100, "WiFi search STA device successful");
            WLog.i(TAG, "WiFi smart config success: " + sta.get(0) + " " + sta.get(1));
            // The listener gets the MAC with colons removed, while registration receives the raw
            // MAC and strips it itself.
            onSmartConfigListener.onSuccess(mac2DeviceId(sta.get(0)), sta.get(1));
            // Registration starts at count 0; the first failure schedules attempt 1.
            registerWiFiGateway(sta.get(0), sta.get(1), 0);
        } else {
            Progress.error("WiFi search STA device failed");
        }
    }

    /**
     * 自动注册网关
     */
    public void registerWiFiGateway(final String subDeviceMacAddress, final String subDeviceIp, final int retryCount) {
        // snCode is the colon-free MAC, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF";
        // subDeviceMacAddress must be non-null for this call and for toLowerCase below.
        final String snCode = mac2DeviceId(subDeviceMacAddress);
        final String productKey = "wifi-gateway";
        final String deviceId = WBasic.getUniqueId();
        final Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", snCode);
        // The "snCode" key carries the raw MAC, while "name" and "innerOutDeviceId" carry the
        // colon-free form.
        param.put("snCode", subDeviceMacAddress);
        param.put("innerOutDeviceId", snCode);
        param.put("supplier", "HonYar");
        param.put("innerHardwareVersion", "gw_milavan");
        Map<String, Object> networkInfo = new HashMap<String, Object>();
        // networkInfo is sent empty; the sub-device IP travels in param instead.
        param.put("subDeviceIp", subDeviceIp);
        // Only the MAC argument is lower-cased, e.g. "AA:BB:.." becomes "aa:bb:..", and the call
        // uses mContext from the latest start.
        WengerInit.registerSubDevice(mContext, productKey, subDeviceMacAddress.toLowerCase(), snCode, deviceId, networkInfo, param, new OnRegisterListener() {
            @Override
            public void onSuccess(String registeredDeviceId, String deviceSecret) {
                WLog.d(TAG, "registerWiFiGateway success: " + registeredDeviceId);
            }

            @Override
            public void onError(String error) {
                WLog.d(TAG, "registerWiFiGateway error: " + error);
                // There is no upper bound: every error schedules another attempt, so a
                // registration that keeps failing is retried hourly once the delays reach their
                // cap.
                retryRegisterWiFiGateway(subDeviceMacAddress, subDeviceIp, retryCount + 1);
            }
        });
    }

    private void retryRegisterWiFiGateway(final String subDeviceMacAddress, final String subDeviceIp, final int retryCount) {
        WLog.i(TAG, "retryStartAutoRegister retryCount: " + retryCount);
        // 按重试次数取间隔，超过上限后一直使用上限对应的间隔
        int index = (RETRY_COUNT >= retryCount ? retryCount : RETRY_COUNT) - 1;
        mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                registerWiFiGateway(subDeviceMacAddress, subDeviceIp, retryCount);
            }
        }, retryCycle[index], TimeUnit.MILLISECONDS);
    }

    /**
     * 将mac地址后台id转换
     */
    private String mac2DeviceId(String mac) {
        // Only colons are stripped; other separators and letter case are left as they are.
        if (mac.contains(":")) {
            mac = mac.replace(":", "");
        }
        return mac;
    }

    private void runOnMainThread(final Runnable r) {
        // Off the main thread the runnable is posted and this returns before it runs; on the main
        // thread it runs before this returns.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mHandler.post(r);
        } else {
            r.run();
        }
    }
}
