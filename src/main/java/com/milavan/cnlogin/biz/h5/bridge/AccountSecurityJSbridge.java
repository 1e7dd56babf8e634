package com.milavan.cnlogin.biz.h5.bridge;

public class AccountSecurityJSbridge {
}
