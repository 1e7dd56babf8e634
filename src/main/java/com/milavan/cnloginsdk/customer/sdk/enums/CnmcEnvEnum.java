/*
 * Maps each integrator environment to one old-SDK environment: DEV to DAILY, PRE to PREPARE and
 * ONLINE to ONLINE. CnmcConfig.init reads the mapped value.
 */
package com.milavan.cnloginsdk.customer.sdk.enums;

import com.milavan.cnloginsdk.config.CNEvnEnum;

/**
 * 登录SDK接入方选择的后台环境，对应老登录SDK的环境。
 */
public enum CnmcEnvEnum {
    DEV(CNEvnEnum.DAILY),
    PRE(CNEvnEnum.PREPARE),
    ONLINE(CNEvnEnum.ONLINE);

    private final CNEvnEnum evnEnum;

    CnmcEnvEnum(CNEvnEnum evnEnum) {
        this.evnEnum = evnEnum;
    }

    public CNEvnEnum getEvnEnum() {
        return evnEnum;
    }
}
