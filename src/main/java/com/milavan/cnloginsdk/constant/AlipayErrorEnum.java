/*
 * Pairs string error codes with Chinese messages: one for a user who is not logged in, one for an
 * Alipay account that is already bound. The codes are kept as strings, not ints.
 */
package com.milavan.cnloginsdk.constant;

/** Why an Alipay authorize or bind did not start. */
public enum AlipayErrorEnum {
    USER_NOT_LOGIN("186101", "用户未登录"),
    ALIPAY_BIND("186102", "已绑定支付宝");

    private final String errorCode;
    private final String errorMessage;

    AlipayErrorEnum(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
