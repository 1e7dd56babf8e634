package com.milavan.cnlogin.base.service.login;

public class MemberRequestBase {
}
