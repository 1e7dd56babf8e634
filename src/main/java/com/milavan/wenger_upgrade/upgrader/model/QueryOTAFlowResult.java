/*
 * Models the response of an OTA flow query: a retry flag plus an optional OTAFlowBean, which tells
 * whether an upgrade is needed and, if so, gives the version, package URL and MD5, task and plan
 * identifiers, and install parameters. All fields are private and reached through getters and
 * setters. Both nested types are static, so OTAFlowBean and InstallParamsBean can be created
 * without an outer instance.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryOTAFlowResult implements IMTOPDataObject {

    /**
     * Stays null until setData is called, so readers must check it before using any upgrade
     * detail.
     */
    private OTAFlowBean data;
    /**
     * Defaults to false when never set, and it is independent of data, so it can be true while
     * data is null.
     */
    private boolean retry;

    public OTAFlowBean getData() {
        return data;
    }

    public void setData(OTAFlowBean data) {
        this.data = data;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * Plain holder for one upgrade task; nothing here checks that packageUrl, packageMd5 or
     * appVersion are present when needUpgrade is true, so consumers must check that themselves.
     */
    public static class OTAFlowBean {

        /**
         * 包 md5
         */
        private String packageMd5;

        /**
         * 是否需要升级
         */
        private boolean needUpgrade;

        /**
         * 升级版本
         */
        private String appVersion;

        /**
         * 升级任务 id
         */
        private String flowId;

        /**
         * 升级安装参数
         */
        private InstallParamsBean installParams;

        /**
         * 升级包下载 URL
         */
        private String packageUrl;

        /**
         * 计划 ID
         */
        private long planId;

        public String getPackageMd5() {
            return packageMd5;
        }

        public void setPackageMd5(String packageMd5) {
            this.packageMd5 = packageMd5;
        }

        /**
         * Defaults to false, so a bean whose flag was never set reads as no upgrade needed.
         */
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

        /**
         * flowId is a String and planId is a long; the two identifiers are stored separately, and
         * nothing here ties one to the other.
         */
        public String getFlowId() {
            return flowId;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        /**
         * May return null, since installParams has no default instance.
         */
        public InstallParamsBean getInstallParams() {
            return installParams;
        }

        public void setInstallParams(InstallParamsBean installParams) {
            this.installParams = installParams;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        /**
         * Defaults to 0 when never set; it has the same long type as SyncStatusRequest.planId.
         */
        public long getPlanId() {
            return planId;
        }

        public void setPlanId(long planId) {
            this.planId = planId;
        }

        /**
         * Boolean fields default to false, int fields to 0 and String fields to null, so an
         * untouched instance means no reboot, no app start after the upgrade, no keep-alive and no
         * silent download.
         */
        public static class InstallParamsBean {

            private boolean needReboot; //是否需要重启
            private String installStrategy; //安装策略
            private boolean needStartAppAfterUpgrade; //安装完成后是否启动该应用
            private boolean keepAliveEnabled; //是否需要保活
            /**
             * The allowed values of this int are not defined in this class; an unset instance
             * returns 0.
             */
            private int appType;   //应用类型
            private String packageName; //包名
            private boolean needSlientDownload; //是否需要静默下载
            private String notifyTitle;  //弹窗提示通知标题
            private String notifiyDes; //弹窗提示通知内容
            private String releaseNote; //发布日志
            /**
             * Neither remindCount nor remindRange is validated, so a negative count or an empty
             * range is stored as given.
             */
            private int remindCount;   //弹窗次数
            private String remindRange;  //弹窗范围
            public boolean isNeedReboot() {
                return needReboot;
            }

            public void setNeedReboot(boolean needReboot) {
                this.needReboot = needReboot;
            }

            public String getInstallStrategy() {
                return installStrategy;
            }

            public void setInstallStrategy(String installStrategy) {
                this.installStrategy = installStrategy;
            }

            public boolean isNeedStartAppAfterUpgrade() {
                return needStartAppAfterUpgrade;
            }

            public void setNeedStartAppAfterUpgrade(boolean needStartAppAfterUpgrade) {
                this.needStartAppAfterUpgrade = needStartAppAfterUpgrade;
            }

            public boolean isKeepAliveEnabled() {
                return keepAliveEnabled;
            }

            public void setKeepAliveEnabled(boolean keepAliveEnabled) {
                this.keepAliveEnabled = keepAliveEnabled;
            }

            public int getAppType() {
                return appType;
            }

            public void setAppType(int appType) {
                this.appType = appType;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public boolean isNeedSlientDownload() {
                return needSlientDownload;
            }

            public void setNeedSlientDownload(boolean needSlientDownload) {
                this.needSlientDownload = needSlientDownload;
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
        }
    }
}
