/*
 * JSON body of the social sign-in request, adding social account fields to LoginRequestBase.
 */
package com.milavan.cnlogin.bind.rpc.request;

import android.support.annotation.Keep;

import com.milavan.cnlogin.base.service.login.LoginRequestBase;

@Keep
public class SnsLoginRequest extends LoginRequestBase {

    /**
     * SNSTask never sets userId or trustOpenId.
     */
    public String userId;

    public String trustOpenId;

    public String token;

    public String email;

    public String firstName;

    public String appId;

    public String snsType;
}
