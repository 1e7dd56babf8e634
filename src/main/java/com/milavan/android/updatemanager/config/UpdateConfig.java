/*
 * Immutable set of three switches read by UpdateManager: two decide whether a silent download may
 * use the current network, and the third whether a silent-install download is then installed.
 */
package com.milavan.android.updatemanager.config;

/**
 * 升级服务配置
 */
public class UpdateConfig {

    private boolean needUpdateSilentNotWifi;
    private boolean silentDownloadInMobile;
    private boolean silentInstall;

    /**
     * The values are copied, so changing the builder afterwards leaves this config as it was.
     */
    private UpdateConfig(Builder builder) {
        needUpdateSilentNotWifi = builder.needUpdateSilentNotWifi;
        silentDownloadInMobile = builder.silentDownloadInMobile;
        silentInstall = builder.silentInstall;
    }

    /** 非WIFI环境也能静默下载 */
    public boolean isNeedUpdateSilentNotWifi() {
        return needUpdateSilentNotWifi;
    }

    /** 移动网络下也能静默下载 */
    public boolean isSilentDownloadInMobile() {
        return silentDownloadInMobile;
    }

    /** 下载后静默安装 */
    public boolean isSilentInstall() {
        return silentInstall;
    }

    /**
     * Every switch starts false, and the setters return the builder so calls can be chained.
     */
    public static class Builder {
        private boolean needUpdateSilentNotWifi;
        private boolean silentDownloadInMobile;
        private boolean silentInstall;

        public Builder setNeedUpdateSilentNotWifi(boolean value) {
            needUpdateSilentNotWifi = value;
            return this;
        }

        public Builder setSilentDownloadInMobile(boolean value) {
            silentDownloadInMobile = value;
            return this;
        }

        public Builder setSilentInstall(boolean value) {
            silentInstall = value;
            return this;
        }

        /**
         * Each call returns a new config built from the builder's current values.
         */
        public UpdateConfig create() {
            return new UpdateConfig(this);
        }
    }
}
