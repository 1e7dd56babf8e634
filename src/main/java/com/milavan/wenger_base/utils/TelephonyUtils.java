/*
 * Listens for signal-strength changes and reads the current dBm and operator name from the
 * telephony service. init must run first. Before it, getDbm falls into its catch and returns "0",
 * and getOperatorNameV2 returns an empty string. Failures inside init are only logged, which
 * leaves the same fallbacks in place.
 */
package com.milavan.wenger_base.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.milavan.wenger_base.log.WLog;

/**
 * 信号强度（由MyPhoneStateListener跟踪）与运营商名称
 */
public class TelephonyUtils {

    private static final String TAG = "TelephonyUtils";

    private static TelephonyManager sTelephonyManager;
    private static MyPhoneStateListener sPhoneStateListener;

    public static void init(Context context) {
        try {
            sTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            sPhoneStateListener = new MyPhoneStateListener(context);
            // Only signal-strength updates are requested, and getDbm reads its value from this
            // listener.
            sTelephonyManager.listen(sPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Exception e) {
            WLog.e(TAG, "init error: " + e.getMessage());
        }
    }

    /**
     * 当前信号强度dBm；尚无信号数据时为"0"
     */
    public static String getDbm() {
        try {
            return String.valueOf(sPhoneStateListener.getDbm());
        } catch (Exception e) {
            WLog.e(TAG, "getDbm error: " + e.getMessage());
            return "0";
        }
    }

    /**
     * SIM卡运营商名称，取不到时为网络运营商名称
     */
    public static String getOperatorNameV2() {
        if (sTelephonyManager == null) {
            return "";
        }
        String name = sTelephonyManager.getSimOperatorName();
        // A blank SIM operator name, including one made only of spaces, falls back to the network
        // operator name.
        if (StringUtil.isNull(name)) {
            name = sTelephonyManager.getNetworkOperatorName();
        }
        return name == null ? "" : name;
    }
}
