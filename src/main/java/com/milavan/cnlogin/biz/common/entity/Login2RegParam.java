/*
 * Carries a token, tip text, and flags when login hands off to registration.
 */
package com.milavan.cnlogin.biz.common.entity;

public class Login2RegParam {

    public String token;

    public String tips; //提示语

    public boolean needTaobao = false;

    public boolean needAlert = true;

    public String h5Url = null; //h5地址，默认null
}
