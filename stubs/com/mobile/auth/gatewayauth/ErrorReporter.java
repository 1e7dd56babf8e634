// Stand-in for the number-auth SDK's error reporter: it prints what the SDK would upload.
package com.mobile.auth.gatewayauth;

public class ErrorReporter {
    public static void report(Throwable th) {
        if (th != null) {
            System.err.println("number-auth error: " + th);
        }
    }
}
