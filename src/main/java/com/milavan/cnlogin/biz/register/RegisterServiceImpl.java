package com.milavan.cnlogin.biz.register;

public class RegisterServiceImpl {
}
