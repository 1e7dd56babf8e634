package com.milavan.wenger_upgrade;

import android.content.Context;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_upgrade.installer.XoneInstallerManager;
import com.milavan.wenger_upgrade.sub.CheckListener;
import com.milavan.wenger_upgrade.sub.SubInstaller;
import com.milavan.wenger_upgrade.sub.SubInstallerManager;

/**
 * 升级功能对外接口
 */
public class WengerUpgrade {
    public static final String TAG = "WengerUpgrade";

    public static void init(Context context, String appId) {
        WBasic.init(context);
        WUpgrade.init(context, appId);
        UpgraderManager.getInstance().init(context);
        XoneInstallerManager.initInstaller(context);
    }

    public static void useFileProviderInstall(boolean useFileProviderInstall) {
        WUpgrade.useFileProviderInstall(useFileProviderInstall);
    }

    public static void initCheck() {
        UpgraderManager.getInstance().initCheck();
    }

    public static void startCheck(boolean isForce) {
        UpgraderManager.getInstance().startCheck(isForce);
    }
    
    public static void startTimingCheck(String timingCheckTime, long timingCheckPeriod) {
        UpgraderManager.getInstance().startTimingCheckTask(timingCheckTime, timingCheckPeriod);
    }

    public static void setShowUpgradeDialog(Context context, boolean showUpgradeDialog) {
        UpgraderManager.getInstance().setShowUpgradeDialog(context, showUpgradeDialog);
    }

    public static void cancelTimingCheck() {
        UpgraderManager.getInstance().cancelTimingCheckTask();
    }

    // 以下是面单打印功能的升级接口
    public static void initPrinterCheck(String appVersion) {
        WengerUpgrade.initSubCheck("BT-PRINTER", appVersion);
    }

    public static void startPrinterCheck(String appType, String appVersion, CheckListener listener) {
        WengerUpgrade.startSubCheck("PRINTEROTA", "PRINTER", appType,
                appVersion, listener);
    }

    public static void startPrinterOTA(String appVersion, String contextJson) {
        WengerUpgrade.startSubOTA("PRINTEROTA", "PRINTER", appVersion,
                contextJson);
    }

    public static void registerPrinterInstaller(SubInstaller installer) {
        WengerUpgrade.registerSubInstaller("PRINTEROTA", installer);
    }

    public static void initSubCheck(String appName, String appVersion) {
        SubUpgraderManager.getInstance().initCheck(appName, appVersion);
    }

    public static void startSubCheck(String appType, String appName, String appVersion
            , String contextJson, CheckListener checkListener) {
        SubUpgraderManager.getInstance().startCheck(appType, appName, appVersion, contextJson,
                checkListener);
    }

    public static void startSubOTA(String appType, String appName, String appVersion, String contextJson) {
        SubUpgraderManager.getInstance().startOTA(appType, appName, appVersion, contextJson);
    }

    public static void registerSubInstaller(String appName, SubInstaller installer) {
        SubInstallerManager.getInstance().registerSubInstaller(appName, installer);
    }
}
