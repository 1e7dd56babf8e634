/*
 * Three strings behind plain accessors, with no validation and no defaults; each is null until
 * set.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain;

/**
 * Result of a real-person check as the member server reports it.
 */
public class CnmRpAuthResult {
    private String bizCode;
    private String bizMsg;
    /**
     * Typed as a plain String, so nothing here limits it to the errorType strings of
     * CnmRpAuthErrorType.
     */
    private String resultFrom;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizMsg() {
        return bizMsg;
    }

    public void setBizMsg(String bizMsg) {
        this.bizMsg = bizMsg;
    }

    public String getResultFrom() {
        return resultFrom;
    }

    public void setResultFrom(String resultFrom) {
        this.resultFrom = resultFrom;
    }
}
