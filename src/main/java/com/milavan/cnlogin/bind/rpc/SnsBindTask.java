/*
 * Sends the change-bind RPC for a third-party binding token and returns an ExtraBindResult through
 * the callback. invoke() copies the token and the current site id into an ExtraMilavanBindRequest.
 * It then sends that request as one JSON parameter through RpcService.remoteBusiness.
 */
package com.milavan.cnlogin.bind.rpc;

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
import com.milavan.cnlogin.bind.constant.BindApiConstants;
import com.milavan.cnlogin.bind.rpc.request.ExtraMilavanBindRequest;
import com.milavan.cnlogin.bind.rpc.response.ExtraBindResult;

public class SnsBindTask extends BaseRpcTask<ExtraBindResult> {

    private String token;

    /**
     * The callback is marked nullable.
     */
    public SnsBindTask(@Nullable RpcCallback<ExtraBindResult> rpcCallback, String token) {
        super(rpcCallback);
        this.token = token;
    }

    @Override
    protected String getApiName() {
        return BindApiConstants.SNS_CHANGE_BIND_NEW;
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = getApiName();
        rpcRequest.VERSION = getApiVersion();
        ExtraMilavanBindRequest thirdBindRequest = new ExtraMilavanBindRequest();
        thirdBindRequest.thirdBindToken = token;
        thirdBindRequest.tenantId = DataProviderFactory.getDataProvider().getSite().siteId;
        // Only thirdBindToken and tenantId are set here. Every other request field keeps its Java
        // default, null or zero.
        rpcRequest.addParam("extraBindRequest", JSON.toJSONString(thirdBindRequest));

        return ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, callback, new TypeReference<RpcResponse<ExtraBindResult>>() {
        });
    }
}
