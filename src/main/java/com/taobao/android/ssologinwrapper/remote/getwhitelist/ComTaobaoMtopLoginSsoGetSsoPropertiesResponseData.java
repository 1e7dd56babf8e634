package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import java.util.List;

/**
 * The SSO properties: whether to connect over HTTPS, how long a shared token lasts (seconds), the
 * whitelist's version and the signatures of the apps on it.
 */
public class ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData {
    public boolean httpsSupport;
    public long ssoExpireTime;
    public String version;
    private List<String> signatures;

    public List<String> getSignatures() {
        return signatures;
    }

    public void setSignatures(List<String> signatures) {
        this.signatures = signatures;
    }
}
