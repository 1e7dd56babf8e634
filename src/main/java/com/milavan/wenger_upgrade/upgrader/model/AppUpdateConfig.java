/*
 * Holds the settings of one app update task in Serializable form: plan and app ids, the direction
 * (upgrade or rollback), current and target versions, package id, reboot need, restrictions, and
 * download details in upgradeInfo. The fields are public and also have bean getters and setters,
 * so callers may use either form. Serializing the whole object requires every field type to be
 * Serializable, which AppUpdateInfoResult is.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import java.io.Serializable;

/**
 * app更新数据设置信息
 */
public class AppUpdateConfig implements Serializable {
    /**
     * 业务类型
     */
    public int type;

    /**
     * 策略id
     */
    public long planId;

    /**
     * 升级appId
     */
    public String appId;

    /**
     * 是否回滚  true：回滚/降级    false：升级
     */
    public boolean isRollback;


    /**
     * 当前版本
     */
    public String currentVersion;

    /**
     * 目标版本
     */
    public String targetVersion;

    /**
     * 包版本id
     */
    public long appPackageId;

    /**
     * 是否重启
     */
    public boolean needReboot;

    /**
     * 限制条件
     */
    public String restrictiveCondition;

    /**
     * Nested download details; because AppUpdateInfoResult is itself Serializable, this field does
     * not block serializing the config.
     */
    public AppUpdateInfoResult upgradeInfo;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Follows the boolean bean pattern, isRollback() with setRollback(), which bean tools map to a
     * property named rollback.
     */
    public boolean isRollback() {
        return isRollback;
    }

    public void setRollback(boolean rollback) {
        isRollback = rollback;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public long getAppPackageId() {
        return appPackageId;
    }

    public void setAppPackageId(long appPackageId) {
        this.appPackageId = appPackageId;
    }

    public boolean isNeedReboot() {
        return needReboot;
    }

    public void setNeedReboot(boolean needReboot) {
        this.needReboot = needReboot;
    }

    public String getRestrictiveCondition() {
        return restrictiveCondition;
    }

    public void setRestrictiveCondition(String restrictiveCondition) {
        this.restrictiveCondition = restrictiveCondition;
    }

    public AppUpdateInfoResult getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(AppUpdateInfoResult upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    /**
     * Leaves out isRollback, so two configs that differ only in direction print the same.
     * appPackageId is shown in quotes even though it is a long.
     */
    @Override
    public String toString() {
        return "AppUpdateConfig{" +
                "type=" + type +
                ", planId=" + planId +
                ", appId='" + appId + '\'' +
                ", currentVersion='" + currentVersion + '\'' +
                ", targetVersion='" + targetVersion + '\'' +
                ", appPackageId='" + appPackageId + '\'' +
                ", needReboot=" + needReboot +
                ", restrictiveCondition='" + restrictiveCondition + '\'' +
                ", upgradeInfo=" + upgradeInfo +
                '}';
    }
}
