package com.milavan.cnlogin.base.service.login;

/**
 * Remembers where the current login was started from.
 */
public class LoginFrom {

    private static String currentLoginFrom;

    public static void setCurrentLoginFrom(String from) {
        currentLoginFrom = from;
    }

    public static String getCurrentLoginFrom() {
        return currentLoginFrom;
    }
}
