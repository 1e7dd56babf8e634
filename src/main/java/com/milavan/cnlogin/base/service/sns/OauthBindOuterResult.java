/*
 * Carries the outcome of one third-party bind as three properties with plain getters and setters.
 */
package com.milavan.cnlogin.base.service.sns;

/**
 * Result of binding a third-party account to the member account.
 */
public class OauthBindOuterResult {
    private String bindType;
    private String outerId;
    /**
     * This is a boxed Boolean, so it can be null as well as true or false. Unboxing a null
     * getSuccess() into a boolean throws NullPointerException.
     */
    private Boolean success;

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getOuterId() {
        return outerId;
    }

    public void setOuterId(String outerId) {
        this.outerId = outerId;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
