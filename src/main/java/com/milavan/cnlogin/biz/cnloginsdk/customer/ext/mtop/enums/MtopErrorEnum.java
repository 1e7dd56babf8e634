/*
 * Supplies the MTOP layer's own errors through ErrorInterface. Each constant pairs a fixed code
 * string with a fixed message text.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.enums;

import com.milavan.cnlogin.base.service.login.ErrorInterface;

/**
 * Errors of the cnmember MTOP layer itself.
 */
public enum MtopErrorEnum implements ErrorInterface {
    /**
     * Reported when the returned answer data cannot be parsed.
     */
    PARSE_MTOP_DATA_ERROR("CNM_MTOP_PARSE_DATA_ERROR", "返回数据解析失败");

    private final String errorCode;
    private final String errorMessage;

    MtopErrorEnum(String errorCode, String errorMessage) {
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
