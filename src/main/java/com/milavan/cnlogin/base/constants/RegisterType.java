package com.milavan.cnlogin.base.constants;

public class RegisterType {
}
