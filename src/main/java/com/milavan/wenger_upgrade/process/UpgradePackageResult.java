/*
 * Holds an update server's reply about one upgrade as a plain mutable bean: whether an upgrade is
 * needed or forced, the plan id, the upgrade text and the package details. The fields are public,
 * so getters, setters and direct field access all reach the same values.
 */
package com.milavan.wenger_upgrade.process;

import com.milavan.wenger_upgrade.upgrader.model.AppPackageInfo;

/**
 * 软件更新服务器返回的信息
 */
public class UpgradePackageResult{

    // 是否需要升级
    public boolean needUpgrade = false;
    // 是否必须升级
    public boolean force = false;
    // 版本计划ID
    public long planId;
    // 升级信息
    public String upgradeInfo;
    // 升级包的信息
    public AppPackageInfo packageInfo;

    /**
     * Starts false, so a reply that never sets it reads as no upgrade needed.
     */
    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public AppPackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(AppPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
