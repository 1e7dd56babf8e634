package com.milavan.cnlogin.base.service.login;

public interface LoginParam {
}
