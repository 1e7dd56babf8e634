/*
 * Serializable holder for the account's identifiers, its masked mobile, its recommended and
 * alternative login flows, and a machine-verify flag kept as a string.
 */
package com.ali.user.mobile.login.presenter;

import java.io.Serializable;

public class LoginFlowReturnData implements Serializable {
    public String countryCode;
    public String phoneCode;
    public String loginId;
    public String maskMobile;
    public String havanaId;
    public String recommendLoginFlow;
    public String[] otherLoginFlows;
    public String showNativeMachineVerify;
}
