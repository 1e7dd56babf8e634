/*
 * Supplies identifiers the app passes to its SDKs: a fixed tag, an app key looked up by stage, a
 * ttid string and the installed version name. getAppkey turns the stage into an index and
 * delegates to getSecurityAppKey, which reads the security component's static data store. getTTID
 * combines a string resource with the result of getAppVerName.
 */
package com.milavan.netcom.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.milavan.commonlibrary.base.Stage;
import com.milavan.wenger_apm.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class AppUtils {

    public static final String TAG_APP = "station_netcom";

    public static String getAppTag(){
        return TAG_APP;
    }

    /**
     * TEST maps to index 2, PRE to 1 and ONLINE to 0. Any other stage, including null, falls
     * through to index 0, so ONLINE and unknown stages read the same key.
     */
    public static String getAppkey(Stage stage, Application application) {
        if (Stage.TEST == stage) {
            return getSecurityAppKey(application, 2);
        }
        if (Stage.PRE == stage) {
            return getSecurityAppKey(application, 1);
        }
        if (Stage.ONLINE == stage) {
            return getSecurityAppKey(application, 0);
        }
        return getSecurityAppKey(application, 0);
    }

    /**
     * 按索引从安全组件读取appkey，读取不到时返回"0"
     */
    private static String getSecurityAppKey(Application instance, int mode) {
        // "0" comes back when the security manager or its data store component is null; otherwise
        // the value from getAppKeyByIndex is returned as is.
        String appKey = "0";
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(instance);
        if (securityGuardManager != null) {
            IStaticDataStoreComponent dataStoreComp = securityGuardManager.getStaticDataStoreComp();
            if (dataStoreComp != null) {
                appKey = dataStoreComp.getAppKeyByIndex(mode);
            }
        }
        return appKey;
    }


    public static String getTTID(@NonNull Context context) {
        String  appName = "station_netcom_android_";
        String baseId =context.getResources().getString(R.string.ttid);
        if (!TextUtils.isEmpty(baseId)) {
            baseId += "@" + appName + getAppVerName(context);
        } else {
            baseId = "10005372@" + appName + "1.0.1.1";
        }
        return baseId;
    }


    public static String[] getUCsdkappkeySec() {
        return new String[]{"W6mpNNhTEmlYr8po1cqBFgPVh8B36x6MvTh+zqrLtPh6cRxxpzVLrZcEOWqIYoWapIruByf3qZdDrZIdu8n/cg=="};
    }

    public static String getAppVerName(@NonNull Context context) {
        // An empty string is returned when the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
