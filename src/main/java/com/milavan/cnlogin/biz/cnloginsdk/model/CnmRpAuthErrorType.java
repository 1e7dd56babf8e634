package com.milavan.cnlogin.biz.cnloginsdk.model;

/**
 * Who gave the answer of a real-person check.
 */
public enum CnmRpAuthErrorType {
    FROM_SDK("sdk"),
    FROM_CN_MEMBER("cnMember"),
    FROM_CRO("cro");

    public final String errorType;

    CnmRpAuthErrorType(String errorType) {
        this.errorType = errorType;
    }
}
