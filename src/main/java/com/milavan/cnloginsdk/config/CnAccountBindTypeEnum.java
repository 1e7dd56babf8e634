/*
 * Three account bind types, each carrying the lower-case string that getVal returns.
 */
package com.milavan.cnloginsdk.config;

public enum CnAccountBindTypeEnum {
    PERSONAL_ACCOUNT("personal"), TAOBAO_ACCOUNT("taobao"), ALIPAY_ACCOUNT("alipay");

    private final String val;

    CnAccountBindTypeEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
