package com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.request;

public class AutoLoginRequest {
}
