package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks the gateway for the SSO properties (whitelist) newer than the version held; every field is sent. */
public class ComTaobaoMtopLoginSsoGetSsoPropertiesRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.sso.getSsoProperties";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String version;
    private long platform;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatform(long platform) {
        this.platform = platform;
    }
}
