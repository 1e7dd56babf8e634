package com.milavan.cnlogin.biz.login.rpc.request;

/**
 * What the logged-in app asks for when it hands a quick app an SSO token.
 */
public class ApplySsoTokenRequest {
    public String masterAppKey;
    public String slaveAppKey;
    public String slaveBundleId;
    public String ssoVersion;
    public String targetUrl;
    public String hid;
}
