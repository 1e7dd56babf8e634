/*
 * Registers the host app with the upgrade module at startup, reports installed app versions to the
 * backend, and confirms an upgrade that finished before the restart. init runs three steps in
 * order: it sets up AppUpdateHelper, then setAppId, then checkLastInstallation. setAppId adds this
 * app's AppDataInfo to AppInfoManager and reports the whole list in trimmed form.
 * recordInstallationInfo stores a target version and plan id in the data keeper. On a later init,
 * checkLastInstallation compares that stored version with the running one and reports success when
 * they match.
 */
package com.milavan.wenger_upgrade;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.config.IOTAppConfig;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.utils.AppUtils;
import com.milavan.wenger_base.utils.StorageUtil;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_upgrade.upgrader.AppInfoManager;
import com.milavan.wenger_upgrade.upgrader.AppUpdateHelper;
import com.milavan.wenger_upgrade.upgrader.UpdateReporter;
import com.milavan.wenger_upgrade.upgrader.model.AppDataInfo;
import com.milavan.wenger_upgrade.upgrader.model.UpdateAppInfoRequest;

import java.util.ArrayList;
import java.util.List;

public class WUpgrade {
    public static final String TAG = "WUpgrade";
    //是否使用FileProvider形式安装app
    public static boolean mUseFileProviderInstall = true;

    public static void init(Context context, String appId) {
        // All three steps share one try, so an exception in one step skips the steps after it. For
        // example, if setAppId throws, no install success is checked on this launch.
        try {
            AppUpdateHelper.getInstance().init(context);
            setAppId(context, appId);
            checkLastInstallation(context);
        } catch (Exception e) {
            WLog.e(TAG, "WUpgrade init error: " + e.getMessage());
        }
    }

    /**
     * The version comes from IOTAppConfig's version name, not from the caller. The report covers
     * every entry AppInfoManager holds, not only the entry added here.
     */
    private static void setAppId(Context context, String appId) {
        AppDataInfo appDataInfo = new AppDataInfo();
        appDataInfo.appId = appId;
        appDataInfo.appType = AppDataInfo.TYPE_APP;
        appDataInfo.appVersion = IOTAppConfig.getVersionName();
        appDataInfo.packageName = AppUtils.getPackageName(context);
        appDataInfo.productCode = WBasic.getProductCode();
        AppInfoManager.getInstance().addAppInfo(appDataInfo);
        WBasic.setAppName(appId);
        WLog.i(TAG, "setAppId appDataInfo: " + JSON.toJSONString(appDataInfo));
        reportAppVersion(convert(AppInfoManager.getInstance().getAppInfoList()));
    }

    /**
     * Copies only appId, appName and appVersion into fresh objects, so the JSON sent in appList
     * leaves out appType, packageName and productCode.
     */
    private static String convert(List<AppDataInfo> dataInfoList) {
        List<AppDataInfo> dataInfos = new ArrayList<>();
        for (AppDataInfo appDataInfo : dataInfoList) {
            AppDataInfo temp = new AppDataInfo();
            temp.appId = appDataInfo.appId;
            temp.appName = appDataInfo.appName;
            temp.appVersion = appDataInfo.appVersion;
            dataInfos.add(temp);
        }
        return JSON.toJSONString(dataInfos);
    }

    /**
     * Fire-and-forget: the request runs asynchronously and both outcomes are only logged, so a
     * failed report has no effect on init.
     */
    private static void reportAppVersion(String appInfoList) {
        UpdateAppInfoRequest updateAppInfoRequest = new UpdateAppInfoRequest();
        updateAppInfoRequest.deviceId = WBasic.getUniqueId();
        updateAppInfoRequest.productCode = WBasic.getProductCode();
        updateAppInfoRequest.appList = appInfoList;

        // 应用版本上报基础服务
        HttpHelper.asyncRequest(updateAppInfoRequest, null, new HttpHelper.CallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                WLog.i(TAG, "reportAppVersion onSuccess.");
            }

            @Override
            public void onError(HttpResponse.Error error) {
                WLog.e(TAG, "reportAppVersion onError:" + error.msg);
            }
        });
    }

    /**
     * Keeps a pair of keys in the data keeper. Calling it with "" and 0L clears the record, which
     * is how checkLastInstallation consumes it.
     */
    public static void recordInstallationInfo(String installVersion, long planId) {
        StorageUtil.getInstance().getDataKeeper().put("WUpgrade-installVersion", installVersion);
        StorageUtil.getInstance().getDataKeeper().put("WUpgrade-planId", planId);
    }

    private static void checkLastInstallation(Context context) {
        String currentVersion = IOTAppConfig.getVersionName();
        String installVersion = StorageUtil.getInstance().getDataKeeper().get("WUpgrade-installVersion", "");
        WLog.i(TAG, "checkLastInstallation currentVersion: " + currentVersion + " installVersion: " + installVersion);
        // Example: stored "2.1.0" and running "2.1.0" compare as 0, so success is reported. If the
        // app still runs "2.0.9", the method returns and keeps the record, so the next launch
        // checks again.
        if (StringUtil.isNull(installVersion) || AppUtils.versionComparison(currentVersion, installVersion) != 0) {
            return;
        }
        long planId = StorageUtil.getInstance().getDataKeeper().get("WUpgrade-planId", 0L);
        UpdateReporter.getInstance().reportInstallSuccess(planId, "应用升级成功");
        // Clearing the record stops the same success from being reported on every later launch.
        recordInstallationInfo("", 0L);
    }

    /**
     * The flag lives in a public static field that is shared process-wide, so the last call wins
     * for all later installs.
     */
    public static void useFileProviderInstall(boolean useFileProviderInstall) {
        mUseFileProviderInstall = useFileProviderInstall;
    }
}
