/*
 * Receives an RPC's RpcResponse through one of three paths: success, business error or system
 * error.
 */
package com.milavan.cnlogin.base.service.rpc.callback;

import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;

public interface RpcCallback<T> {

    void onSuccess(RpcResponse<T> rpcResponse);

    void onError(RpcResponse<T> rpcResponse);

    void onSystemError(RpcResponse<T> rpcResponse);
}
