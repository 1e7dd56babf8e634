/*
 * Serializable record of a previously logged-in account with public fields, filled either directly
 * or through the thirteen-argument constructor.
 */
package com.milavan.cnlogin.base.service.login;

import java.io.Serializable;

/**
 * One account that logged in on this device, kept for the history login.
 */
public class HistoryAccount implements Serializable {
    public String userInputName;
    public String mobile;
    public String headImg;
    public long userId;
    public long alipayHid;
    public String autologinToken;
    public long loginTime;
    public String tokenKey;
    public String loginType;
    public String nick;
    public String email;
    public boolean alipayCrossed;
    public int loginSite;
    public String accountId;
    public String loginPhone;
    /** 1: has a password, 0: has none, -1: unknown. */
    public int hasPwd = -1;

    /**
     * Leaves every field at its default, with hasPwd at -1.
     */
    public HistoryAccount() {
    }

    /**
     * Leaves accountId, loginPhone and hasPwd untouched, so they stay null, null and -1 until set
     * separately.
     */
    public HistoryAccount(String userInputName, String mobile, String headImg, long userId, long alipayHid,
                          String autologinToken, long loginTime, String tokenKey, String loginType, String nick,
                          String email, boolean alipayCrossed, int loginSite) {
        this.userInputName = userInputName;
        this.mobile = mobile;
        this.headImg = headImg;
        this.userId = userId;
        this.alipayHid = alipayHid;
        this.autologinToken = autologinToken;
        this.loginTime = loginTime;
        this.tokenKey = tokenKey;
        this.loginType = loginType;
        this.nick = nick;
        this.email = email;
        this.alipayCrossed = alipayCrossed;
        this.loginSite = loginSite;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }
}
