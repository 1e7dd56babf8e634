// Stand-in for the AliUser login SDK's action codes of the login screens.
package com.ali.user.mobile.login.ui;

public class LoginClickAction {
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_SEND_SMS = 2;
    public static final int ACTION_REG_SEND_SMS = 3;
    public static final int ACTION_REGISTER = 4;
    public static final int ACTION_ONEKEY_LOGIN = 5;
}
