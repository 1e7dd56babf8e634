/*
 * Carries one login attempt's inputs from the screen to the task as public fields. It can clone
 * itself into a copy whose extra-parameter map can be changed without touching the original.
 */
package com.milavan.cnlogin.base.service.login;

import com.milavan.cnlogin.base.service.security.entity.WSecurityData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a login screen hands to its presenter and task: account, password or code, tokens and the
 * extra parameters the server asks for.
 */
public class LoginParam implements Serializable, Cloneable {
    public String loginAccount;
    public String loginPassword;
    public String countryCode;
    public String phoneCode;
    public String smsCode;
    public String smsSid;
    public String codeLength;
    public boolean enableVoiceSMS;
    public String token;
    public String tokenType;
    public String ivToken;
    public String snsToken;
    public String snsType;
    public String scene;
    public String source;
    public String traceId;
    public WSecurityData wua;
    public String errorCode;
    public String actionType;
    public String loginType;
    public String nativeLoginType;
    public String loginSourcePage;
    public String loginSourceType;
    public String h5QueryString;
    public String helpUrl;
    public String bindProtocolUrl;
    public long havanaId;
    public int loginSite;
    public boolean isFoundPassword;
    public boolean isFromRegister;
    public boolean isFamilyLoginToReg;
    public boolean supportOverseaMobile;
    public boolean sendLoginFailWhenWebviewCancel;
    public Map<String, String> externParams;

    /**
     * Field copy through Object.clone: every reference field, wua included, still points to the
     * same object as in the original. The one exception is externParams, which gets its own
     * HashMap with the same entries; a null map stays null.
     */
    @Override
    public LoginParam clone() {
        try {
            LoginParam param = (LoginParam) super.clone();
            if (externParams != null) {
                param.externParams = new HashMap<>(externParams);
            }
            return param;
        } catch (CloneNotSupportedException e) {
            // Fallback: a blank param that carries none of this one's fields.
            return new LoginParam();
        }
    }
}
