/*
 * Plain data holder for an upgrade decision built from an OTA flow reply: package location and
 * checksum, target version, flow and plan ids, install strategy and reminder settings. The convert
 * methods of QueryOTAFlowStep, SubOTAFlowStep and SubOTAFlowSyncStep fill it. The async steps then
 * serialize it with fastjson, so the getter names shape the JSON they produce.
 */
package com.milavan.wenger_upgrade.process;

public class NewUpgradePackageResult {

    /**
     * Public, yet also reached through isForce and setForce. The converters set it true only when
     * installStrategy is "2".
     */
    public boolean force;

    /**
     * The converters reset it to false after a version comparison result of 0 or 1, or on any
     * exception, whatever the server said.
     */
    private boolean needUpgrade;

    /**
     * Raw strategy string copied from the install params; force is derived from it.
     */
    private String installStrategy;

    private String md5;

    private String appVersion;

    private String packageUrl;

    private String flowId;

    /**
     * Stays 0 unless the reply's data sets it.
     */
    private long planId;

    private String notifyTitle;

    private String notifiyDes;

    private String releaseNote;

    /**
     * Reminder count and range are copied as received, and nothing here checks their values.
     */
    private int remindCount;

    private String remindRange;

    /**
     * Copied from the install params; false when those params are absent.
     */
    private boolean needSlientDownload;

    /**
     * None of the convert methods set it, so their results leave it null.
     */
    private String localApkPath;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getInstallStrategy() {
        return installStrategy;
    }

    public void setInstallStrategy(String installStrategy) {
        this.installStrategy = installStrategy;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public String getNotifiyDes() {
        return notifiyDes;
    }

    public void setNotifiyDes(String notifiyDes) {
        this.notifiyDes = notifiyDes;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public String getRemindRange() {
        return remindRange;
    }

    public void setRemindRange(String remindRange) {
        this.remindRange = remindRange;
    }

    public boolean isNeedSlientDownload() {
        return needSlientDownload;
    }

    public void setNeedSlientDownload(boolean needSlientDownload) {
        this.needSlientDownload = needSlientDownload;
    }

    public String getLocalApkPath() {
        return localApkPath;
    }

    public void setLocalApkPath(String localApkPath) {
        this.localApkPath = localApkPath;
    }
}
