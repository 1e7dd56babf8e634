// Stand-in for the SecurityGuard SDK (open API): the error its components throw, with an error code.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {

    private final int mErrorCode;

    public SecException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
