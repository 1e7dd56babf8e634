/*
 * Contract for the RPC transport. It covers the device id, session registration and logout, and
 * extra headers. remoteBusiness sends a request and returns a Cancelable, with the reply parsed
 * through the TypeReference and passed to the callback; one overload also takes an msToken.
 */
package com.milavan.cnlogin.base.service.rpc;

import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;

public interface RpcService {

    String getDeviceId();

    void registerSessionInfo(String token, String cookieToken, String ifAntiStolen);

    void logout();

    void setHeader(String key, String value);

    <T> Cancelable remoteBusiness(RpcRequest rpcRequest, RpcCallback<T> rpcCallback, TypeReference<RpcResponse<T>> typeReference);

    <T> Cancelable remoteBusiness(RpcRequest rpcRequest, String msToken, RpcCallback<T> rpcCallback, TypeReference<RpcResponse<T>> typeReference);

    void handleBefore(Object event);
}
