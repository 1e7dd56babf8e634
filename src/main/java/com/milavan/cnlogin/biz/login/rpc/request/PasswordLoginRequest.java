/*
 * Password login fields on top of LoginRequestBase. pwdEncrypted starts false and loginType starts
 * at a fixed default string, so senders set them only to override.
 */
package com.milavan.cnlogin.biz.login.rpc.request;

import com.milavan.cnlogin.base.service.login.LoginRequestBase;

public class PasswordLoginRequest extends LoginRequestBase {

    //登录id
    public String loginId;
    /*
     * 是否要加密密码，true 是 ，false 否，默认否
     */
    public boolean pwdEncrypted = false;
    //登录方式：alipay：支付宝登录，taobao：淘宝登录，mobile：拖动滑块登录verify
    public String loginType = "taobao";  //默认用taobao方式
    // 混合码
    public String hid;
    /*
     * 密码
     */
    public String password;
}
