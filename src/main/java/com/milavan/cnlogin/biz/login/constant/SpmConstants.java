/*
 * Tracking identifiers for taps on the SMS-login page and the bind-phone page, one for requesting
 * a code and one for confirming.
 */
package com.milavan.cnlogin.biz.login.constant;

public class SpmConstants {
    // 短信登录点击[获取短信]
    public static final String SPM_MOBILE_LOGIN_GET_SMSCODE = "a21et.12493091.get.1";
    // 短信登录点击[登录]
    public static final String SPM_MOBILE_LOGIN_LOGIN = "a21et.12493091.comfirm.1";

    // 绑定手机[点击获取验证码]
    public static final String SPM_BIND_LOGIN_PAGE_SMSCODE = "a2h21.12490934.get.1";
    // 绑定手机[点击登录]
    public static final String SPM_BIND_LOGIN_PAGE_LOGIN = "a2h21.12490934.comfirm.1";
}
