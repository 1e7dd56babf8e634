package com.milavan.wenger_upgrade.upgrader.strategy;

/**
 * 升级策略（OTAUpdateManager.getUpdateStrategy 按计划的 type 选择）
 */
public interface UpdateStrategy {

    /** 是否强制安装 */
    boolean forceInstall();

    /** 是否卸载后安装 */
    boolean cleanInstall();
}
