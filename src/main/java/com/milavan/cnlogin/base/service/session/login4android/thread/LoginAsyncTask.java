package com.milavan.cnlogin.base.service.session.login4android.thread;

public class LoginAsyncTask {
}
