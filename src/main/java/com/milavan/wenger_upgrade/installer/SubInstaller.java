/*
 * Adapts the generic Installer interface to the sub-device installer registry.
 */
package com.milavan.wenger_upgrade.installer;

import com.milavan.wenger_upgrade.sub.SubInstallerManager;

/**
 * Each of the six methods passes its arguments unchanged to the SubInstallerManager singleton and
 * returns that result. XoneInstallerManager.initInstaller registers one instance as the default
 * installer for SUBDEVICE_APP. Any sub-device app without its own type-and-name installer
 * therefore reaches SubInstallerManager through this adapter.
 */
public class SubInstaller implements Installer {
    @Override
    public boolean obtainSupport(String appName, String appVersion, String contextJson) {
        return SubInstallerManager.getInstance().obtainSupport(appName, appVersion, contextJson);
    }

    @Override
    public String obtainVersion(String appName, String contextJson) {
        return SubInstallerManager.getInstance().obtainVersion(appName, contextJson);
    }

    @Override
    public boolean executeStop(String appName, String appVersion, String appFilePath, String contextJson) {
        return SubInstallerManager.getInstance().executeStop(appName, appVersion, appFilePath, contextJson);
    }

    @Override
    public boolean executeInstall(String appName, String appVersion, String appFilePath, String contextJson) {
        return SubInstallerManager.getInstance().executeInstall(appName, appVersion, appFilePath, contextJson);
    }

    @Override
    public boolean executeStart(String appName, String appVersion, String appFilePath, String contextJson) {
        return SubInstallerManager.getInstance().executeStart(appName, appVersion, appFilePath, contextJson);
    }

    @Override
    public boolean executeCheck(String appName, String appVersion, String appFilePath, String contextJson) {
        return SubInstallerManager.getInstance().executeCheck(appName, appVersion, appFilePath, contextJson);
    }
}
