/*
 * Singleton registry that finds an installer for an app and runs one OTA step through it. Lookups
 * try an app-specific installer keyed by type and name first, then fall back to a default keyed by
 * type alone. obtainSupport, obtainVersion and executeStep all resolve through searchInstaller.
 * They return false or NULL_VERSION when no installer is found. initInstaller stores the context
 * and registers SubInstaller as the default for SUBDEVICE_APP. Both maps are plain HashMaps with
 * no synchronization.
 */
package com.milavan.wenger_upgrade.installer;

import android.content.Context;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class XoneInstallerManager {
    // 应用操作字段。
    public static final String STOP = "stop";
    public static final String INSTALL = "install";
    public static final String START = "start";
    /**
     * The check step's value is "health", not "check", so callers must pass this exact string to
     * executeStep.
     */
    public static final String CHECK = "health";

    private static final String TAG = "Xone|InstallerManager";
    private static final XoneInstallerManager ourInstance = new XoneInstallerManager();
    /**
     * Keyed by String.valueOf(appType); for example, SUBDEVICE_APP gives "4".
     */
    private final Map<String, Installer> defaultInstaller = new HashMap<>();
    private Context mContext;
    /**
     * Keyed as type, dash, name; for example, type 4 and name "x" give "4-x". The two maps use
     * different key shapes, so their lookups never mix.
     */
    private final Map<String, Installer> appInstaller = new HashMap<>();

    private XoneInstallerManager() {

    }

    public static XoneInstallerManager getInstance() {
        return ourInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Registering the same type and name again replaces the earlier installer. A null or empty
     * name, or a null installer, is logged and ignored.
     */
    public void registerInstaller(long appType, String appName, Installer installer) {
        if (StringUtil.isNull(appName) || installer == null) {
            WLog.e(TAG, "registerInstaller error");
            return;
        }
        String key = appType + "-" + appName;
        appInstaller.put(key, installer);
    }

    /**
     * Trace: with "4-A" registered, (4, "A") returns that installer. (4, "B") falls back to
     * default "4", which is the SubInstaller. (0, "B") returns null unless a type-0 default
     * exists.
     */
    private Installer searchInstaller(long appType, String appName) {
        // 首选特定的installer
        String key = appType + "-" + appName;
        Installer installer = appInstaller.get(key);
        if (installer != null) {
            return installer;
        }

        // 未注册特定的installer，使用默认的installer。
        WLog.i(TAG, "appType: " + appType + " appName: " + appName + " use default installer");
        return defaultInstaller.get(String.valueOf(appType));
    }

    public boolean obtainSupport(long appType, String appName, String appVersion, String contextJson) {
        Installer installer = searchInstaller(appType, appName);
        if (installer == null) {
            return false;
        }

        boolean support = installer.obtainSupport(appName, appVersion, contextJson);
        WLog.i(TAG, "obtainSupport appType: " + appType + " appName: " + appName
                + " version: " + appVersion + " contextJson: " + contextJson
                + " support: " + support);
        return support;
    }

    public String obtainVersion(long appType, String appName, String contextJson) {
        Installer installer = searchInstaller(appType, appName);
        if (installer == null) {
            return Installer.NULL_VERSION;
        }

        String version = installer.obtainVersion(appName, contextJson);
        WLog.i(TAG, "obtainVersion appType: " + appType + " appName: " + appName
                + " version: " + version + " contextJson: " + contextJson);
        return version;
    }

    /**
     * The step must equal one of the four constants. An unknown step still finds an installer, but
     * it runs nothing and returns false. A null step makes the string switch throw
     * NullPointerException.
     */
    public boolean executeStep(String step, long appType, String appName, String appVersion, String appFilePath, String contextJson) {
        Installer installer = searchInstaller(appType, appName);
        if (installer == null) {
            WLog.i(TAG, String.format("executeStep actionName:%s, appType:%s, appName:%s, version:%s, filePath:%s, contextJson:%s installer is NULL."
                    , step, appType, appName, appVersion, appFilePath, contextJson));
            return false;
        }

        // Stays false when the default branch is taken, so the log and the caller both see a
        // failed step.
        boolean result = false;
        switch (step) {
            case STOP:
                result = installer.executeStop(appName, appVersion, appFilePath, contextJson);
                break;
            case INSTALL:
                result = installer.executeInstall(appName, appVersion, appFilePath, contextJson);
                break;
            case START:
                result = installer.executeStart(appName, appVersion, appFilePath, contextJson);
                break;
            case CHECK:
                result = installer.executeCheck(appName, appVersion, appFilePath, contextJson);
                break;
            default:
                break;
        }

        WLog.i(TAG, String.format("executeStep actionName:%s, appType:%s, appName:%s, version:%s, filePath:%s, contextJson:%s, result:%s"
                , step, appType, appName, appVersion, appFilePath, contextJson, result));

        return result;
    }

    /**
     * A later registration for the same type replaces the earlier default.
     */
    public void registerDefaultInstaller(long appType, Installer installer) {
        if (installer == null) {
            WLog.e(TAG, "registerDefaultInstaller error");
            return;
        }
        defaultInstaller.put(String.valueOf(appType), installer);
    }
    
    /**
     * WengerUpgrade.init calls this, so the sub-device fallback is in place before any sub-device
     * step runs.
     */
    public static void initInstaller(Context context) {
        getInstance().init(context);
        getInstance().registerDefaultInstaller(XoneAppType.SUBDEVICE_APP, new SubInstaller());
    }
}
