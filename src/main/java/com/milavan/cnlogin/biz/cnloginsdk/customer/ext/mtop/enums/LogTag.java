package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.enums;

/**
 * Log tags of the cnmember MTOP layer.
 */
public enum LogTag {
    CNMEMBER_MTOP("cnm_mtop");

    private final String tag;

    LogTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
