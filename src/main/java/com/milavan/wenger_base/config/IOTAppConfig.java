/*
 * Static app configuration filled in once by init from resources and package info, holding the
 * tracking id, the channel and the selected server environment. The environment index is read from
 * a DataKeeper store when debuggable and otherwise forced to online; changeEnvAndSave updates it
 * in memory and in that store. All getters return null or 0 until init has run.
 */
package com.milavan.wenger_base.config;

import android.content.Context;
import android.content.res.Resources;

import com.milavan.wenger_base.R;
import com.milavan.wenger_base.log.WLog;
import com.litesuits.common.data.DataKeeper;
import com.litesuits.common.utils.PackageUtil;

public class IOTAppConfig {
    private static final String TAG = "IOTAppConfig";

    private static String versionName;
    private static String channel;
    private static String ttid;
    private static boolean debuggable;
    private static String mtlGroup;

    private static DataKeeper dataKeeper;

    /**
     * Holds ONLINE_INDEX, PREPARE_INDEX or DAILY_INDEX in normal use, but changeEnvAndSave stores
     * any int it is given.
     */
    private static int currentEnvIndex;
    public static final int ONLINE_INDEX = 0;
    public static final int PREPARE_INDEX = 1;
    public static final int DAILY_INDEX = 2;

    public static final String KEY_ENV = "app-env";


    public static void init(Context context) {
        Resources res = context.getResources();
        versionName = PackageUtil.getAppVersionName(context);
        channel = res.getString(R.string.ttid);
        ttid = channel + "@cabinet_android_" + versionName;
        // Always true, so the DataKeeper branch below always runs and the value read from
        // resources is always overwritten.
        debuggable= true;
        mtlGroup = res.getString(R.string.mtl_group);

        currentEnvIndex = res.getInteger(R.integer.currentEnvIndex);
        if (isDebuggable()) {
            dataKeeper = new DataKeeper(context, "app_config_common_liter");
            // With nothing saved yet, this falls back to 0, the online environment.
            currentEnvIndex = dataKeeper.getInt(KEY_ENV, ONLINE_INDEX);
        } else {
            currentEnvIndex = ONLINE_INDEX;
        }



        if (debuggable) {
            WLog.i(TAG, "ttid='" + ttid + "', channel='" + channel + "', currentEnvIndex="
                    + currentEnvIndex + ", mtlGroup='" + mtlGroup + "', versionName='" + versionName
                    + "', debuggable=" + debuggable);
        }
    }

    public static String getTtid() {
        return ttid;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getCurrentEnvIndex() {
        return currentEnvIndex;
    }

    /**
     * Returns the Chinese labels for daily, pre-release and online, and "未知" for any other stored
     * index.
     */
    public static String getCurrentEnvDes() {
        switch (currentEnvIndex) {
            case DAILY_INDEX:
                // 日常
                return "日常";
            case PREPARE_INDEX:
                // 预发
                return "预发";
            case ONLINE_INDEX:
                return "线上";
            default:
                return "未知";
        }
    }

    public static boolean isOnlineEnv() {
        return currentEnvIndex == ONLINE_INDEX;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static String getMtlGroup() {
        return mtlGroup;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * No range check is done. This needs the DataKeeper from init, and the new index is seen at
     * once by every later getter.
     */
    public static void changeEnvAndSave(int value) {
        currentEnvIndex = value;
        dataKeeper.putInt(KEY_ENV, value);
    }

    public static boolean isThisPDA() {
        return false;
    }
}
