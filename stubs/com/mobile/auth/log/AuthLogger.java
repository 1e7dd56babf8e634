// Stand-in for the number-auth SDK's logger.
package com.mobile.auth.log;

public class AuthLogger {
    public static void log(String msg) {
        System.out.println("number-auth: " + msg);
    }
}
