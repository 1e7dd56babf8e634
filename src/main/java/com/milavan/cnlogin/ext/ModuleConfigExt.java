/*
 * Static accessors that let the extension module read app context, ids, extra headers, SDK version
 * and launch count. All but launch count delegate to the current data provider or AppInfo on every
 * call, so they always reflect the provider installed at that moment. Launch count is read from
 * FileUtil once and then cached.
 */
package com.milavan.cnlogin.ext;

import android.content.Context;

import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.utils.tools.FileUtil;

import java.util.Map;

public class ModuleConfigExt {
    /**
     * rpc，网络访问默认超时时间
     */
    public static final String RPC_TIMEOUT_MS = "rpc_request_timeout_ms";

    /**
     * ，rpc的默认设置
     */
    private static final int CONNECT_TIMEOUT = 3000;


    private static final String DEFAULT_VALUE = "none";

    /**
     * Used by LoginInitExt to initialise the security services, so the data provider must already
     * be set before module init.
     */
    public static Context getApplicationContext() {
        return DataProviderFactory.getDataProvider().getApplicationContext();
    }

    public static String getTTID() {
        return DataProviderFactory.getDataProvider().getTTid();
    }

    public static String getAppkey() {
        return DataProviderFactory.getDataProvider().getAppkey();
    }

    public static boolean registerSidToMtop() {
        return DataProviderFactory.getDataProvider().registerSidToMtop();
    }

    public static String getCnMtopInstance() {
        return DataProviderFactory.getDataProvider().getRpcInstanceId();
    }

    public static Map<String, String> getAdditionalHeaders() {
        return DataProviderFactory.getDataProvider().getAdditionalHeaders();
    }

    public static String getSdkVersion() {
        // Every occurrence of "android_" is removed, not only a leading one; for example
        // "android_x" becomes "x".
        return AppInfo.getInstance().getSdkVersion().replace("android_", "");
    }

    /**
     * -1 marks "not loaded yet"; any other value is returned without touching FileUtil again.
     */
    private static int launchTime = -1;

    public static int getLaunchTimes() {
        // If FileUtil itself yields -1, the cache never fills and the file is consulted on each
        // call.
        if (launchTime == -1) {
            launchTime = FileUtil.getLaunchTimes();
        }
        return launchTime;
    }

}
