/*
 * Result holder for a privacy agreement check: whether the latest agreement is bound, and details
 * of that latest version.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain;

public class CheckBindLatestPrivacyResult {
    //是否已绑定最新隐私协议
    private Boolean bindLatest;
    //最新协议版本信息
    private LatestPrivacy latestPrivacy;

    /**
     * A Boolean, so it is null until set, and unboxing an unset value throws.
     */
    public Boolean getBindLatest() {
        return bindLatest;
    }

    public void setBindLatest(Boolean bindLatest) {
        this.bindLatest = bindLatest;
    }


    public LatestPrivacy getLatestPrivacy() {
        return latestPrivacy;
    }

    public void setLatestPrivacy(LatestPrivacy latestPrivacy) {
        this.latestPrivacy = latestPrivacy;
    }


    public static class LatestPrivacy {
        //隐私协议地址
        private String url;
        //隐私协议版本号
        private String version;

        private String lang;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }
    }
}
