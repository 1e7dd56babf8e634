/*
 * Integer codes for the login-page controls a user can tap. The sequence skips 2, and the
 * registration actions use 6 to 9.
 */
package com.milavan.cnlogin.biz.login.constant;

public class LoginClickAction {
    // 点击登录
    public static int ACTION_LOGIN = 0;
    // 点击支付宝
    public static int ACTION_ALIPAY = 1;
    // 点击发送验证码
    public static int ACTION_SEND_SMS = 3;
    public static int ACTION_TAOBAO = 4;
    // 点击找回密码
    public static int ACTION_FIND_PWD = 5;

    // 注册发送验证码
    public static int ACTION_REG_SEND_SMS = 6;
    public static int ACTION_REG = 7;
    public static int ACTION_REG_SEND_VOICE = 8;
    public static int ACTION_REG_SEND_EMAIL = 9;
}
