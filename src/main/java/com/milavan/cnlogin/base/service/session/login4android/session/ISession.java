package com.milavan.cnlogin.base.service.session.login4android.session;

public class ISession {
}
