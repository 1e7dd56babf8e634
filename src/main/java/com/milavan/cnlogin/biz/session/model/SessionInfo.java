/*
 * Holds one member session: the ids, the nick, the auto-login token and a free-form ext map from
 * the server. checkSessionValid judges the session from the id and two ext keys. The other methods
 * are plain accessors, which fastjson fills when LoginInfoContainer reloads a stored session.
 * toString prints only the three ids, keeping the token, nick and ext out of logs.
 */
package com.milavan.cnlogin.biz.session.model;

import android.text.TextUtils;

import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.constants.CnmSessionExtKeyConstants;

import java.io.Serializable;
import java.util.Map;

/**
 * The member session the cnmember login, auto-login and switch-employee APIs answer with.
 */
public class SessionInfo implements Serializable {
    private String sessionId;
    private Long cnAccountId;
    private Long employeeId;
    private Integer tenantId;
    private String nick;
    private String autoLoginToken;
    /**
     * Values are untyped; the flags below are read through String.valueOf, so strings, numbers and
     * booleans all work.
     */
    private Map<String, Object> ext;

    /**
     * A session id that has not expired: ext's sessionIdExpired, when the server sends it, is its
     * end in milliseconds; with downgradeCheckSessionExpired set, the end is not checked.
     */
    public boolean checkSessionValid() {
        // Without a session id the session is invalid, whatever ext says.
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        // Boolean.parseBoolean is true only for "true" in any case; a missing key gives "null" and
        // so false. A session with no ext at all counts as valid.
        if (ext == null || Boolean.parseBoolean(String.valueOf(ext.get(CnmSessionExtKeyConstants.DOWNGRADE_CHECK_SESSION_EXPIRED)))) {
            return true;
        }
        Object expired = ext.get(CnmSessionExtKeyConstants.SESSION_ID_EXPIRED_KEY);
        try {
            // Example: an expiry of 5000 is valid only while currentTimeMillis is below 5000, and
            // equal counts as expired; a missing expiry gives valid.
            return expired == null || Long.parseLong(String.valueOf(expired)) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            // An expiry that is not a number does not end the session: it counts as valid.
            return true;
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getCnAccountId() {
        return cnAccountId;
    }

    public void setCnAccountId(Long cnAccountId) {
        this.cnAccountId = cnAccountId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAutoLoginToken() {
        return autoLoginToken;
    }

    public void setAutoLoginToken(String autoLoginToken) {
        this.autoLoginToken = autoLoginToken;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "SessionInfo{sessionId=" + sessionId + ", cnAccountId=" + cnAccountId + ", employeeId=" + employeeId + "}";
    }
}
