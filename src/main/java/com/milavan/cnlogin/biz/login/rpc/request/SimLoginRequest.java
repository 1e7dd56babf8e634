/*
 * A request with a login id, an access code and a login type that defaults to a fixed string.
 */
package com.milavan.cnlogin.biz.login.rpc.request;

import com.milavan.cnlogin.base.service.login.LoginRequestBase;

/**
 * 一键登录
 */
public class SimLoginRequest extends LoginRequestBase {
    public String loginId;
    public String loginType = "taobao";
    public String accessCode; // 一键登录token
}
