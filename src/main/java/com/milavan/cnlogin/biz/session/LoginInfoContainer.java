package com.milavan.cnlogin.biz.session;

public class LoginInfoContainer {
}
