package com.milavan.cnlogin.base.service.login.entity;

public interface LoginReturnData {
}
