/*
 * Holds a login result: the session id, the account and employee ids, a refresh token and a map of
 * extra values.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnLoginInfo {
    private String sessionId;
    /**
     * Both ids are boxed Longs and stay null when not set.
     */
    private Long cnAccountId;
    private Long employeeId;
    private String refreshToken;
    /**
     * Open-ended extras keyed by name; the values are plain Objects, so readers must check their
     * types, and the getter returns the stored map itself.
     */
    private java.util.Map<String, Object> ext;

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

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public java.util.Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(java.util.Map<String, Object> ext) {
        this.ext = ext;
    }
}
