/*
 * A field-only @Keep result object. Every field is a String except fromSite, which is an int, so
 * flags such as havanaPhoneVerifed arrive as text.
 */
package com.milavan.cnlogin.biz.login.rpc.response;

import android.support.annotation.Keep;

@Keep
public class ConsumeIVTokenReturnData {

    public String actionType;
    public String uicDBphoneToSendCode;
    public String ivItemsOptioned;
    public String ivItemsValidated;
    public String locale;
    public String havanaPhoneVerifed;
    public int fromSite;
    public String loginId;
    public String callBack;
    public String behaviorTraceId;
    public String memberId;
}
