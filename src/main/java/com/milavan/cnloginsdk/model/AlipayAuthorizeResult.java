/*
 * A plain bean with three string fields, each with a getter and setter; the fields start null and
 * hold whatever the setters last stored.
 */
package com.milavan.cnloginsdk.model;

/** The answer of an Alipay authorize. */
public class AlipayAuthorizeResult {
    private String authCode;
    private String targetId;
    private String scope;

    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }
}
