/*
 * Holds an SSO token given at construction together with a fixed token type, and exposes both
 * through getters. Neither value can change after construction.
 */
package com.milavan.cnlogin.biz.login.rpc.request;

import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.request.BaseLoginRequest;

public class LoginRequest extends BaseLoginRequest {

    private String havanaSsoToken;
    private String tokenType = "CN_SSO_TOKEN";

    /**
     * @param havanaSsoToken 淘宝登录得到的token
     */
    public LoginRequest(String havanaSsoToken) {
        this.havanaSsoToken = havanaSsoToken;
    }

    public String getHavanaSsoToken() {
        return havanaSsoToken;
    }

    public String getTokenType() {
        return tokenType;
    }

}
