/*
 * An Exception that carries a string error code beside its message; getErrorCode returns it
 * unchanged.
 */
package com.milavan.cnloginsdk.exception;

public class NetworkRequestException extends Exception {
    private final String errorCode;

    public NetworkRequestException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
