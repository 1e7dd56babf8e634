/*
 * Extends the base login request with token, account, action and scene fields for token login.
 */
package com.milavan.cnlogin.biz.common.entity;

import com.milavan.cnlogin.base.service.login.LoginRequestBase;

public class TokenLoginRequest extends LoginRequestBase {
    public String tokenType;
    public String token;
    public String accountId;
    public String actionType;
    public String cnToken;
    public String scene;
}
