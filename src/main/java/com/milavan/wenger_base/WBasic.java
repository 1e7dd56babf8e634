/*
 * Holds process-wide base state as static fields: the application context, the provider of
 * identity values, an app name and a digital space code. init runs once and passes the application
 * context to the config, storage, network, telephony, scheduling and device helpers in a fixed
 * order. The identity getters forward to the current BasicProvider and turn any exception into a
 * logged empty string, so callers never see provider failures.
 */
package com.milavan.wenger_base;

import android.app.Application;
import android.content.Context;

import com.milavan.wenger_base.basic.BasicProvider;
import com.milavan.wenger_base.basic.DefaultProvider;
import com.milavan.wenger_base.config.IOTAppConfig;
import com.milavan.wenger_base.log.LogProvider;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.MTopHelper;
import com.milavan.wenger_base.utils.DeviceUtil;
import com.milavan.wenger_base.utils.LifeCricleHelper;
import com.milavan.wenger_base.utils.ScheduleManager;
import com.milavan.wenger_base.utils.StorageUtil;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_base.utils.TelephonyUtils;

/**
 * <pre>
 *     desc   : BasicProvider提供
 * </pre>
 */

public class WBasic {
    public static final String TAG = "WBasic";

    /**
     * Stays null until init runs; afterwards it is always the application context, never the
     * Context passed in.
     */
    private static Context sContext = null;
    /**
     * Used until setBasicProvider replaces it, so the identity getters work even before init.
     */
    private static BasicProvider sUniqueIdProvider = new DefaultProvider();
    private static boolean isInited = false;
    //应用集团名称
    private static String appName = "";
    private static String digitalSpaceCode = "";

    public static void init(Context c) {

        // Only the first call has any effect; a Context passed to a later call is ignored.
        if (isInited) {
            return;
        }
        sContext = c.getApplicationContext();
        // The cast requires the application context to be an Application, otherwise init throws
        // before isInited is set.
        LifeCricleHelper.init((Application) sContext);
        IOTAppConfig.init(sContext);
        StorageUtil.getInstance().init(sContext);
        MTopHelper.initialize(sContext);
        TelephonyUtils.init(sContext);
        ScheduleManager.getInstance().init(sContext);
        DeviceUtil.setContext(sContext);

        isInited = true;
    }

    /**
     * A null provider is ignored and the current one is kept.
     */
    public static void setBasicProvider(BasicProvider provider) {
        if (provider != null) {
            sUniqueIdProvider = provider;
        }
    }

    public static void setLogProvider(LogProvider provider) {
        if (provider != null) {
            WLog.init(provider);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getUniqueId() {
        try {
            return sUniqueIdProvider.getUniqueId();
        } catch (Exception e) {
            WLog.e(TAG, "getUniqueId error: " + e.getMessage());
        }
        return "";
    }

    public static String getProductCode() {
        try {
            return sUniqueIdProvider.getProductCode();
        } catch (Exception e) {
            WLog.e(TAG, "getProductCode error: " + e.getMessage());
        }

        return "";
    }

    public static String getUniqueSecret() {
        try {
            return sUniqueIdProvider.getUniqueSecret();
        } catch (Exception e) {
            // The same log text as getProductCode is reused here, so log lines alone do not show
            // which getter failed.
            WLog.e(TAG, "getProductCode error: " + e.getMessage());
        }

        return "";
    }

    /**
     * Depends only on the secret; DefaultProvider always returns "", so its result then rests on
     * StringUtil.isNull.
     */
    public static boolean isActivated() {
        return !StringUtil.isNull(getUniqueSecret());
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        WBasic.appName = appName;
    }

    public static String getDigitalSpaceCode() {
        return digitalSpaceCode;
    }

    public static void setDigitalSpaceCode(String code) {
        digitalSpaceCode = code;
    }
}
