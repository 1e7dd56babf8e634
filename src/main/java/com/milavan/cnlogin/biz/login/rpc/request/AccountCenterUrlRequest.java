/*
 * A field-only @Keep request holding trace, device, phone, country, scene and account ids, plus a
 * session-domain flag and a tenant id.
 */
package com.milavan.cnlogin.biz.login.rpc.request;

import android.support.annotation.Keep;

@Keep
public class AccountCenterUrlRequest {
    public String traceId; //uuid
    public String deviceTokenKey;
    public String userInputName;  //手机号
    public String countryCode;   //  手机号国籍
    public String scene; //获取场景
    public String mobileCode;
    public String havanaId;
    public boolean useSessionDomain;
    public int tenantId;
}
