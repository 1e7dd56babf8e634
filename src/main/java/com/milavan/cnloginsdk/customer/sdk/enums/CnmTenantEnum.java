/*
 * A single constant, so values() has length one; its id is the int 1 and its name the string
 * "milavan".
 */
package com.milavan.cnloginsdk.customer.sdk.enums;

/**
 * 接入登录的租户：站点号与其MTOP实例名。
 */
public enum CnmTenantEnum {
    MILAVAN_B(1, "milavan");

    private final int tenantId;
    private final String tenantName;

    CnmTenantEnum(int tenantId, String tenantName) {
        this.tenantId = tenantId;
        this.tenantName = tenantName;
    }

    public int getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }
}
