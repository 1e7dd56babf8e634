package com.milavan.cnlogin.base.service.rpc.exception;

/**
 * A failed RPC: code says what kind (network, locked, session), extCode is the server's code.
 */
public class RpcException extends RuntimeException {

    private final int code;
    private final String msg;
    private final String extCode;

    public RpcException(int code, String msg) {
        this(code, msg, null);
    }

    public RpcException(int code, String msg, String extCode) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.extCode = extCode;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getExtCode() {
        return extCode;
    }
}
