// Stand-in for the SSO SDK's SsoManager: only its access error type is used here.
package com.taobao.android.sso;

public class SsoManager {

    /** The calling app may not read or write the shared accounts. */
    public static class UnauthorizedAccessException extends Exception {
        public UnauthorizedAccessException(String message) {
            super(message);
        }
    }
}
