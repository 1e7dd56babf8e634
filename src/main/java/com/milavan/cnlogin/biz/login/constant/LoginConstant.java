package com.milavan.cnlogin.biz.login.constant;

public class LoginConstant {
}
