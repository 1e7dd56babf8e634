package com.milavan.cnlogin.biz.register.rpc;

public class RegisterCallback {
}
