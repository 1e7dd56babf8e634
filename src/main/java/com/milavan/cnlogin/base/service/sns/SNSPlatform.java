package com.milavan.cnlogin.base.service.sns;

/**
 * The third-party platforms a user can log in or bind with; name is the snsType their sign-in
 * reports.
 */
public enum SNSPlatform {
    PLATFORM_ALIPAY("alipayOAuth"),
    PLATFORM_ALIPAY_AUTH("alipayAuth"),
    PLATFORM_TAOBAO("taobao");

    public final String name;

    SNSPlatform(String name) {
        this.name = name;
    }
}
