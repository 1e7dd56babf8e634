/*
 * Remote API names outside the core login calls: applying for an SSO token, fetching cookies for
 * linked accounts, and verifying the environment without a logged-in session.
 */
package com.milavan.cnlogin.biz.login.constant;

public class OtherApiConstants {
    public static final String APPLY_SSO_V2 = "com.taobao.mtop.mLoginTokenService.applySsoTokenV2";
    public static final String GET_ALIPAY_COOKIES = "com.taobao.mtop.login.getAlipayCookies";
    public static final String GET_YOUKU_OPENSID_COOKIES = "mtop.taobao.login.getYouKuOpenSid";

    // 非登陆的环境验证
    public static final String IV_VERIFY_ENV = "mtop.alibaba.havanaappiv.nonloginverify.url.withenv";
    public static final String IV_NONLOGIN_CONSUME_IVTOKEN = "mtop.alibaba.havanaappiv.authenticate";
}
