/*
 * Exchanges a cnToken for a SessionInfo in one RPC. invoke wraps the token in a LoginRequest,
 * serializes it as the single "loginRequest" parameter and sends it. The API name depends on
 * whether the current site is a customer category. Unlike the login tasks, it sets no requestSite
 * and passes no user id.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.biz.login.rpc.request.LoginRequest;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class CNLoginTask extends BaseRpcTask<SessionInfo>{

    /**
     * Set once in the constructor and read only when invoke builds the request.
     */
    @NonNull
    private String cnToken;

    public CNLoginTask(@Nullable RpcCallback<SessionInfo> callback, @NonNull String cnToken) {
        super(callback);
        this.cnToken = cnToken;
    }

    @Override
    protected String getApiName() {
        // Customer-category sites go to the customer login API; every other site uses the general
        // login API.
        if (DataProviderFactory.getDataProvider().getSite().isCustomerCategory()){
            return "mtop.milavan.cnmember.customer.login";
        } else {
            return "mtop.milavan.cnmember.login";
        }
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest request = new RpcRequest();
        request.API_NAME = getApiName();
        request.VERSION = getApiVersion();
        request.addParam("loginRequest", JSON.toJSONString(new LoginRequest(cnToken)));

        // This overload passes no user id, unlike BaseLoginTask, which passes one.
        return ServiceFactory.getService(RpcService.class).remoteBusiness(
                request,
                callback,
                new TypeReference<RpcResponse<SessionInfo>>(){});
    }
}
