/*
 * Adds the SMS code, nick, country and phone codes, smsSid and codeLength to the password request.
 */
package com.milavan.cnlogin.biz.login.rpc.request;

public class SMSLoginRequest extends PasswordLoginRequest {
    public String smsCode;//验证码
    public String nick;//中文nick    logonType为SMS的时候必须
    public String countryCode;
    public String phoneCode;

    public String smsSid;
    public String codeLength;
}
