/*
 * Holds the user part of a login answer once its JSON is parsed: session ids, tokens with their
 * expiry, the cookie headers to set and the user's profile fields.
 */
package com.milavan.cnlogin.base.service.login.entity;

import com.milavan.cnlogin.base.service.session.SuccessTip;

import java.io.Serializable;
import java.util.Map;

/**
 * The user part of a login answer: LoginReturnData.data holds it as JSON.
 */
public class CNUserResponseData implements Serializable {
    public String sid;
    public String subSid;
    public String ecode;
    public String nick;
    public String userId;
    public String email;
    public String loginPhone;
    public String headPicLink;
    public String autoLoginToken;
    public String ssoToken;
    public String havanaSsoToken;
    public long havanaSsoTokenExpiredTime;
    public long expires;
    public long loginTime;
    /**
     * Cookie header strings; SessionManager.onLoginSuccess takes two such arrays and writes both
     * into the web cookie store.
     */
    public String[] externalCookies;
    public String[] cookies;
    public String uidDigest;
    public long havanaId;
    public long alipayHid;
    public Map<String, Object> extendAttribute;
    public Map<String, String> loginServiceExt;
    public SuccessTip successTips;
}
