package com.milavan.cnlogin.biz.login.rpc.request;

public class ApplySsoTokenRequest {
}
