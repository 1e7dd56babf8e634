/*
 * Adds the last login type, a first-login flag and a masked mobile to the login-flow request
 * fields.
 */
package com.milavan.cnlogin.biz.login.rpc.request;

/**
 * app 启动校验请求
 */
public class AppLaunchRequest extends LoginFlowRequest {
    public String lastLoginType; //上次登录类型 【本地算】
    public boolean firstLogin;   //是否是首次登录 【本地算】
    public String maskMobile;   //上次登录的是手机号
}
