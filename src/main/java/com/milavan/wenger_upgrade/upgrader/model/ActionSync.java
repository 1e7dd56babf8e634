/*
 * Enumerates sync actions, each pairing an action string with one of three sync types: optSync for
 * operations, statusSync for the status description, and upgradeSync for upgrade steps. Callers
 * read both strings through the getters.
 */
package com.milavan.wenger_upgrade.upgrader.model;

public enum ActionSync {

    POST("post","optSync"),
    TAKE("take","optSync"),
    LOGIN("login","optSync"),
    LOGOUT("logout","optSync"),
    OPEN("openGrid","optSync"),
    MALFUNCTION("malfunction","optSync"),
    RECOVERY_MALFUNCTION("recoveryMalfunction","optSync"),

    STATUS("desc","statusSync"),

    DOWNLOAD("download","upgradeSync"),
    INSTALL("install","upgradeSync"),
    UNINSTALL("uninstall","upgradeSync"),
    DOWNLOAD_PROCRESS("download_processing","upgradeSync"),
    INSTALL_PROCRESS("install_processing","upgradeSync"),
    WEEX_UPGRADE("weexUpgrade","upgradeSync"),
    CONFIG_UPGRADE("configUpgrade","upgradeSync"),
    CABINET_REBOOT("cabinetReboot","upgradeSync"),
    APPRESTART("appRestart","upgradeSync");

    private String action;
    private String dataSyncType;//optSync|statusSync|upgradeSync


    /**
     * Each field is set only here and never reassigned, so every constant maps to exactly one
     * action string and one sync type; e.g. STATUS gives "desc" and "statusSync".
     */
    ActionSync(String action, String dataSyncType) {
        this.action = action;
        this.dataSyncType = dataSyncType;
    }

    public String getAction() {
        return action;
    }

    public String getDataSyncType() {
        return dataSyncType;
    }
}
