/*
 * Request body for invalidating an SSO token. The constant fields give the API name, version 1.0
 * and that neither ecode nor session is needed; the setters fill in the channel id, the two device
 * ids and the token.
 */
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Tells the gateway that a shared SSO token is logged out; every field is sent. */
public class ComTaobaoMtopLoginSsoInvalidSsoTokenRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.sso.invalidSsoToken";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String ttid;
    private String umidToken;
    private String apdid;
    private String ssoToken;

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }

    public void setApdid(String apdid) {
        this.apdid = apdid;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }
}
