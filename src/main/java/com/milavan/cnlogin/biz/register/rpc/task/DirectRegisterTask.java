/*
 * Sends the login-register RPC that finishes a register begun by a login. Its only inputs are the
 * locale and the token that login handed out. The RegisterCommonResponse answer reaches the
 * callback given at construction through the registered RpcService.
 */
package com.milavan.cnlogin.biz.register.rpc.task;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.register.constant.RegisterApiConstants;
import com.milavan.cnlogin.biz.register.rpc.response.RegisterCommonResponse;

/**
 * Registers the account a login found missing, with the token that login handed out.
 */
public class DirectRegisterTask extends BaseRpcTask<RegisterCommonResponse> {

    /**
     * Passed on as is, with no null check, unlike the tasks that take a RegisterParam.
     */
    private final String token;

    public DirectRegisterTask(@Nullable RpcCallback<RegisterCommonResponse> callback, String token) {
        super(callback);
        this.token = token;
    }

    @Override
    protected String getApiName() {
        return RegisterApiConstants.LOGIN_REGISTER;
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest request = new RpcRequest();
        request.API_NAME = getApiName();
        request.VERSION = getApiVersion();
        request.addParam("locale", ResourceUtil.getLocaleStr());
        // Sent under the key token; besides the locale it is the request's only parameter.
        request.addParam("token", token);
        // The TypeReference makes the reply's data a RegisterCommonResponse, which a
        // RegisterCallback then checks for an h5Url.
        return ServiceFactory.getService(RpcService.class).remoteBusiness(request, callback,
                new TypeReference<RpcResponse<RegisterCommonResponse>>() {
                });
    }
}
