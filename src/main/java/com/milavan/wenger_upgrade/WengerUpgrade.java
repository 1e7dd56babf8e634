/*
 * Gives the public entry points of the upgrade feature, and each one forwards to a manager
 * singleton. init must run first. Main-app checks, including timed checks and the dialog setting,
 * go to UpgraderManager. Sub-device checks and OTA go to SubUpgraderManager, and sub-device
 * installers are registered with SubInstallerManager. The printer methods are fixed-argument
 * shortcuts over the generic sub-device methods.
 */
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

    /**
     * WBasic.init comes first because WUpgrade.init reads WBasic's product code and unique id
     * while reporting versions. XoneInstallerManager is set up last, after UpgraderManager.
     */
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

    public static void startCheck(boolean isManual) {
        UpgraderManager.getInstance().startCheck(isManual);
    }
    
    public static void startTimingCheck(String targetActivity, long intervalTime) {
        UpgraderManager.getInstance().startTimingCheckTask(targetActivity, intervalTime);
    }

    public static void setShowUpgradeDialog(Context context, boolean showUpgradeDialog) {
        UpgraderManager.getInstance().setShowUpgradeDialog(context, showUpgradeDialog);
    }

    public static void cancelTimingCheck() {
        UpgraderManager.getInstance().cancelTimingCheckTask();
    }

    // 以下是面单打印功能的升级接口
    public static void initPrinterCheck(String subDeviceId) {
        // The product code "BT-PRINTER" is fixed here and passed as the productCode argument of
        // initSubCheck.
        WengerUpgrade.initSubCheck("BT-PRINTER", subDeviceId);
    }

    /**
     * Uses the PRINTER_OTA_PREFIX sub-device type with firmware type "PRINTER". startPrinterOTA
     * passes the same pair, so the check and the OTA address the same firmware.
     */
    public static void startPrinterCheck(String supplier, String model, CheckListener listener) {
        WengerUpgrade.startSubCheck(SubInstaller.PRINTER_OTA_PREFIX, "PRINTER", supplier,
                model, listener);
    }

    public static void startPrinterOTA(String supplier, String model) {
        WengerUpgrade.startSubOTA(SubInstaller.PRINTER_OTA_PREFIX, "PRINTER", supplier,
                model);
    }

    /**
     * Registers under the same PRINTER_OTA_PREFIX key that the printer check and OTA use. The type
     * here is the sub package's SubInstaller, not the installer package class.
     */
    public static void registerPrinterInstaller(SubInstaller installer) {
        WengerUpgrade.registerSubInstaller(SubInstaller.PRINTER_OTA_PREFIX, installer);
    }

    public static void initSubCheck(String productCode, String subDeviceId) {
        SubUpgraderManager.getInstance().initCheck(productCode, subDeviceId);
    }

    public static void startSubCheck(String subDeviceType, String firmwareType, String supplier
            , String model, CheckListener checkListener) {
        SubUpgraderManager.getInstance().startCheck(subDeviceType, firmwareType, supplier, model,
                checkListener);
    }

    public static void startSubOTA(String subDeviceType, String firmwareType, String supplier, String model) {
        SubUpgraderManager.getInstance().startOTA(subDeviceType, firmwareType, supplier, model);
    }

    public static void registerSubInstaller(String subDeviceType, SubInstaller installer) {
        SubInstallerManager.getInstance().registerSubInstaller(subDeviceType, installer);
    }
}
