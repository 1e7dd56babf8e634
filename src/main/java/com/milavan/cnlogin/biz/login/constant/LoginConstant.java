package com.milavan.cnlogin.biz.login.constant;

/**
 * Preference files of the login module.
 */
public class LoginConstant {
    /** The login module's own data. */
    public static final String FILE_NAME = "cnuser_login";
    /** The accounts that logged in on this device and the sessions they left. */
    public static final String FILE_NAME_HISTORY = "cnuser_login_history";
}
