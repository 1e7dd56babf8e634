package com.milavan.cnloginsdk.exception;

public class NetworkRequestException extends Exception {
    public NetworkRequestException(String message) {
        super(message);
    }
}
