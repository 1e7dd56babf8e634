package com.milavan.cnlogin.base.service.session.login4android.constants;

public class LoginConstants {
}
