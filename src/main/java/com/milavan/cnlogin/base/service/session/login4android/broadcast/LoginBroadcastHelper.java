package com.milavan.cnlogin.base.service.session.login4android.broadcast;

public class LoginBroadcastHelper {
}
