package com.milavan.cnlogin.base.service.rpc.exception;

import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;

/**
 * The failure of a login or register task, with the answer it failed on when there was one.
 */
public class RpcTaskException<T> {

    private final int code;
    private final String msg;
    private final RpcResponse<T> orinResponse;

    public RpcTaskException(int code, String msg) {
        this(code, msg, null);
    }

    public RpcTaskException(int code, String msg, RpcResponse<T> orinResponse) {
        this.code = code;
        this.msg = msg;
        this.orinResponse = orinResponse;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public RpcResponse<T> getOrinResponse() {
        return orinResponse;
    }
}
