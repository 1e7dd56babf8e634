/*
 * Collects device, host-app and identity values into a ClientInfo, obtains the umid security
 * token, formats timestamps and reports network state. getClientInfo relies on getUmid when no uid
 * is passed. getUmid may fill the global app key as a side effect. Each failure is logged and
 * leaves a field unset or empty rather than throwing.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wlc.service.bean.ClientInfo;
import com.ta.utdid2.device.UTDevice;
import com.taobao.dp.DeviceSecuritySDK;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class CommonUtil {
    /**
     * 获取ClientInfo
     * @param context
     * @return
     */
    public static ClientInfo getClientInfo(Context context, String userId, String userNick, String uid, String utdid) {
        ClientInfo clientInfo = new ClientInfo();

        clientInfo.userId = userId;
        clientInfo.userNick = userNick;

        // Each source has its own try, so a failing package or telephony lookup leaves only its
        // own fields unset and the rest still fill.
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            clientInfo.hostPackage = ai.packageName;
            PackageManager pm = context.getPackageManager();
            clientInfo.hostAppName = pm.getApplicationLabel(ai).toString();
            clientInfo.hostVersion = pm.getPackageInfo(ai.packageName, 0).versionName;
        } catch (Exception e) {
            LogUtil.error(Constants.TAG, "getClientInfo-host app info : " + e.getMessage());
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            clientInfo.imei = tm.getDeviceId();
            clientInfo.imsi = tm.getSubscriberId();
            clientInfo.carrier = tm.getNetworkOperatorName();

        } catch (Exception e) {
            LogUtil.error(Constants.TAG, "getClientInfo-imei,imsi,carrier info : " + e.getMessage());
        }

        // umid
        if (uid != null && uid.length() >= 1) {
            clientInfo.umid = uid ;
        } else {
            clientInfo.umid = CommonUtil.getUmid(context);
        }
        if (utdid != null && utdid.length() >= 1) {
            clientInfo.utdid = utdid;
        } else {
            clientInfo.utdid = UTDevice.getUtdid(context);
        }
        clientInfo.sdkVersion = GlobalConfig.SDK_VERSION;
        clientInfo.brand = Build.BRAND;
        clientInfo.model = Build.MODEL;
        clientInfo.os = "android";

        return clientInfo;
    }

    public static String getDateStr(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        Formatter formatter = new Formatter(Locale.CHINA);
        // Gives year-month-day, then 24-hour hh:mm:ss in the default time zone, with month, day
        // and time parts zero-padded to two digits.
        String dataStr = formatter.format("%1$tY-%1$tm-%1$td %1$tT", cal).toString();
        formatter.close();

        return dataStr;
    }

    /**
     * 获取umid
     * @param context
     * @return
     */
    public static String getUmid(Context context) {
        // Stays empty when SecurityGuardManager is null or any step throws.
        String result = "";

        try {
            SecurityGuardManager securityGuarManager = SecurityGuardManager.getInstance(context);
            if (securityGuarManager != null) {
                DeviceSecuritySDK secSDK = DeviceSecuritySDK.getInstance(context);
                // environment code passed to DeviceSecuritySDK
                int env = 0;
                // ONLINE and TEST_SANDBOX leave env at 0, TEST sends 1 and PREPARE sends 2.
                switch (GlobalConfig.sEnvMode) {
                case PREPARE:
                    env = 2;
                    break;
                case TEST:
                    env = 1;
                    break;
                default:
                    break;
                }
                // An unset global app key is filled here once, so later callers see the looked-up
                // key too.
                if ("".equals(GlobalConfig.sAppKey)) {
                    GlobalConfig.sAppKey = SecurityGuard.getAppkey(context);
                }

                int initResult = 1;
                // The init result is only logged; the token is read whatever initSync returned.
                initResult = secSDK.initSync(GlobalConfig.sAppKey, env, null);
                if (LogUtil.DEBUG) {
                    LogUtil.debug(Constants.TAG, "getUmidSync result code : " + initResult);
                }
                result = secSDK.getSecurityToken();
            }
        } catch (Exception e) {
            LogUtil.error(Constants.TAG, "getUmid : " + e.getMessage());

        }

        return result;
    }

    public static boolean isNetWorkConnect(Context context) {
        ConnectivityManager cm = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        if (cm == null) {
            return false;
        }

        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        // A null active network means offline; otherwise both isConnected and the CONNECTED state
        // must hold.
        if (networkinfo != null && networkinfo.isConnected() && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }
}
