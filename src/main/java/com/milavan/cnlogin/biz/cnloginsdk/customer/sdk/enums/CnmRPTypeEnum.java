package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums;

/**
 * Kinds of real-person check the member server hands out tokens for.
 */
public enum CnmRPTypeEnum {
    REAL_PERSON("realPerson"),
    AUDIT_IDENTITY("auditIdentity");

    private final String type;

    CnmRPTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
