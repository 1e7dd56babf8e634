/*
 * Routes upgrade steps for sub-devices to installers registered per device type. Each call parses
 * the app name into a SubAppInfo, looks up the installer by the first part and passes on the other
 * three. A name that does not parse, or that has no installer, yields false or
 * Installer.NULL_VERSION. Install turns the installer's callback into a blocking result by waiting
 * on a latch. All callers share one installer map through the single instance.
 */
package com.milavan.wenger_upgrade.sub;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_upgrade.installer.Installer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SubInstallerManager {

    private static final String TAG = "Xone|SubInstallerManager";

    /**
     * Keyed by sub-device type in a plain HashMap, so a later registration for the same type
     * replaces the earlier one.
     */
    private final Map<String, SubInstaller> subDeviceInstaller = new HashMap<>();

    private final static SubInstallerManager ourInstance = new SubInstallerManager();

    public static SubInstallerManager getInstance() {
        return ourInstance;
    }

    private SubInstallerManager() {
    }

    /**
     * An empty or null type, or a null installer, is logged and ignored.
     */
    public void registerSubInstaller(String type, SubInstaller installer) {
        if (StringUtil.isNull(type) || installer == null) {
            WLog.e(TAG, "registerSubInstaller error");
            return;
        }
        subDeviceInstaller.put(type, installer);
    }

    private SubInstaller searchSubInstaller(String type) {
        SubInstaller subInstaller = subDeviceInstaller.get(type);
        if (subInstaller != null) {
            return subInstaller;
        }

        return null;
    }

    /**
     * Dots become slashes first; the name is then split on underscores and must give exactly four
     * parts. For example, a_b_c_d.1 becomes a_b_c_d/1 and yields type a, firmware b, supplier c
     * and model d/1. Split drops trailing empty parts, so a_b_c_ gives three parts and null. A
     * null appName throws NullPointerException.
     */
    private SubAppInfo getSubAppInfo(String appName) {
        String filterAppName = appName.replace(".", "/");
        String[] infos = filterAppName.split("_");
        if (infos == null || infos.length != 4) {
            return null;
        }

        return new SubAppInfo(infos[0], infos[1], infos[2], infos[3]);
    }

    public boolean obtainSupport(String appName, String appVersion, String context) {
        SubAppInfo subAppInfo = getSubAppInfo(appName);
        if (subAppInfo == null) {
            return false;
        }

        SubInstaller installer = searchSubInstaller(subAppInfo.subDeviceType);
        if (installer == null) {
            return false;
        }

        boolean support = installer.supportOTA(subAppInfo.firmwareType, subAppInfo.supplier, subAppInfo.model);
        WLog.i(TAG, "obtainSupport appName: " + appName + " version: " + appVersion + " contextJson: " + context + " support: " + support);
        return support;
    }

    public String obtainVersion(String appName, String context) {
        SubAppInfo subAppInfo = getSubAppInfo(appName);
        if (subAppInfo == null) {
            return Installer.NULL_VERSION;
        }

        SubInstaller installer = searchSubInstaller(subAppInfo.subDeviceType);
        if (installer == null) {
            return Installer.NULL_VERSION;
        }

        String version = installer.deviceVersion(subAppInfo.firmwareType, subAppInfo.supplier, subAppInfo.model);
        WLog.i(TAG, "obtainVersion appName: " + appName + " version: " + version + " contextJson: " + context);

        return version;
    }

    /**
     * Returns true for any input without reading its arguments; executeStart and executeStop do
     * the same.
     */
    public boolean executeCheck(String appName, String appVersion, String appFilePath, String contextJson) {
        return true;
    }

    /**
     * Blocks the calling thread until the installer reports onResult or 300 seconds pass, then
     * returns the reported success.
     */
    public boolean executeInstall(String appName, String appVersion, String appFilePath, String contextJson) {
        SubAppInfo subAppInfo = getSubAppInfo(appName);
        if (subAppInfo == null) {
            return false;
        }

        final SubInstaller installer = searchSubInstaller(subAppInfo.subDeviceType);
        if (installer == null) {
            return false;
        }

        // A one-element array lets the anonymous listener write the result, since captured locals
        // must be effectively final.
        final boolean[] isSuccess = new boolean[1];
        CountDownLatch countDownLatch = new CountDownLatch(1);

        WLog.i(TAG, "start install " + appName + " result: " + isSuccess[0]);
        installer.install(subAppInfo.firmwareType, subAppInfo.supplier, subAppInfo.model, appFilePath, appVersion, new OTAListener() {
            @Override
            public void onStart() {
                WLog.d(TAG, "onStart");
            }

            @Override
            public void onProcess(int percent) {
                WLog.d(TAG, "onProcess progress: " + percent);
            }

            @Override
            public void onResult(boolean success, String newVersion, String errorMsg) {
                if (success) {
                    isSuccess[0] = true;
                } else {
                    isSuccess[0] = false;
                }
                WLog.d(TAG, "onResult success: " + success);
                countDownLatch.countDown();
            }

        });

        try {
            // The countDown in onResult happens-before await returns, so the result written there
            // is visible here. The boolean from await is ignored: on timeout or interruption the
            // method returns false unless onResult already ran.
            countDownLatch.await(300, TimeUnit.SECONDS);
        } catch (Exception e) {
            WLog.e(TAG, "installApk error: " + e.getMessage());
        }

        WLog.i(TAG, "end install" + appName + " result: " + isSuccess[0]);
        return isSuccess[0];
    }

    public boolean executeStart(String appName, String appVersion, String appFilePath, String contextJson) {
        return true;
    }

    public boolean executeStop(String appName, String appVersion, String appFilePath, String contextJson) {
        return true;
    }

}
