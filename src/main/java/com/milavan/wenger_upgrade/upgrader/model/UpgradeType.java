/*
 * Groups int constants for upgrade actions, progress statuses, a reboot command and upgrade kinds.
 */
package com.milavan.wenger_upgrade.upgrader.model;

public class UpgradeType {
    public static final int GET_PACKAGE =1;//仅下载
    public static final int UPGRADE_PACKAGE = 2;//仅升级
    public static final int GET_AND_UPGRADE_PACKAGE = 3;//下载并升级
    public static final int WEEX_UPGRADE = 4;//weex升级
    public static final int UPGRADE_APP = 5;//App升级
    public static final int GET_AND_UPGRADE_FORCE_PACKAGE = 6;//下载并强制更新
    public static final int GET_AND_CLEAN_AND_UPGRADE_PACKAGE = 7;//删除原包并更新
    public static final int GET_AND_CLEAN_AND_FORCE_UPGRADE_PACKAGE = 8;//删除原包并强制更新

    /**
     * Values overlap across groups: 2 is also UPGRADE_PACKAGE and TYPE_FORCE_UPGRADE, so a number
     * alone does not show its group. Here 2 and 5 equal the PACKAGE_DOWNLOADING and
     * INSTALL_SUCCESS codes of UpdateStatus.
     */
    public static final int STATUS_DOWNLOAD = 2;
    public static final int STATUS_INSTALL = 5;

    public static final int REBOOT = 101;//重启设备

    public static final int TYPE_NORMAL_UPGRADE = 1;
    public static final int TYPE_FORCE_UPGRADE = 2;
    public static final int TYPE_CLEAN_UPGRADE = 3; // 安装完毕后清除原包
    public static final int TYPE_FORCE_CLEAN_UPGRADE = 4; // 强制更新，安装完毕后清除原包
}
