/*
 * Each constant carries a fixed code and message and exposes them through ErrorInterface, so it
 * can be reported the same way as any other error of that interface.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x.enums;

import com.milavan.cnlogin.base.service.login.ErrorInterface;

/**
 * Errors found before a cnmember request is sent.
 */
public enum CommonErrorEnum implements ErrorInterface {
    PARAM_EMPTY("CNM_PARAM_EMPTY", "请求参数为空");

    /**
     * Final and assigned only in the constructor, so a constant's code and message never change at
     * run time.
     */
    private final String errorCode;
    private final String errorMessage;

    CommonErrorEnum(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
