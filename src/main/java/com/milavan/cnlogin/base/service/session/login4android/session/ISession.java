/*
 * Defines what the SDK can read and change about the logged-in user's session: ids, tokens with
 * their expiry, cookies, old values kept after logout, and an event trace.
 */
package com.milavan.cnlogin.base.service.session.login4android.session;

import com.milavan.cnlogin.base.service.session.SuccessTip;

/**
 * The login session of the member SDK: ids, tokens and cookies of the logged-in user.
 */
public interface ISession {

    /**
     * In SessionManager, true when a sid is stored and the expiry is unset or still ahead.
     */
    boolean checkSessionValid();

    String getSid();

    String getEcode();

    String getNick();

    String getUserId();

    String getUserName();

    String getEmail();

    void setEmail(String email);

    String getLoginToken();

    String getOneTimeToken();

    void setOneTimeToken(String token);

    String getSsoToken();

    void setSsoToken(String token);

    long getHavanaSsoTokenExpiredTime();

    long getSessionExpiredTime();

    int getLoginSite();

    void setLoginSite(int site);

    String getUidDigest();

    void setUidDigest(String uidDigest);

    String getSessionDisastergrd();

    void setSessionDisastergrd(String sessionDisastergrd);

    String getExtJson();

    void setExtJson(String extJson);

    String getOldNick();

    String getOldUserId();

    void setOldEncryptedUserId(String encryptedUserId);

    void setSubSid(String subSid);

    void setDisplayNick(String displayNick);

    void setSuccessTip(SuccessTip successTip);

    String getEventTrace();

    void appendEventTrace(String trace);

    /**
     * Saves a whole new session at once; SessionManager also writes both cookie arrays into the
     * web cookie store.
     */
    void onLoginSuccess(String sid, String ecode, String nick, String userId, String headPicLink, String autoLoginToken,
                        String ssoToken, String havanaSsoToken, long havanaSsoTokenExpiredTime, String[] externalCookies,
                        String[] cookies, String[] domainList, long sessionExpiredTime, long loginTime, String loginPhone);

    /**
     * Ends the session; SessionManager keeps the last nick and user id as the old ones.
     */
    void clearSessionInfo();

    void clearAutoLoginInfo();

    void clearSessionOnlyCookie();

    void clearCookieManager();

    /**
     * Writes back the cookies most recently cleared by clearSessionOnlyCookie.
     */
    void recoverCookie();
}
