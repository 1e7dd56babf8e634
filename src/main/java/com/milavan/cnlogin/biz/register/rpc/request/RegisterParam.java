package com.milavan.cnlogin.biz.register.rpc.request;

public class RegisterParam {
}
