/*
 * Fetches the gray config, the GrayConfigEntity that picks the login SDK and sets how often to
 * fetch again. The request carries only the API name and version, with no locale or session
 * parameters. The answer goes to the callback through the registered RpcService.
 */
package com.milavan.cnlogin.mix.rpc;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;

/**
 * Fetches the gray config that picks the login SDK.
 */
public class GrayConfigTask extends BaseRpcTask<GrayConfigEntity> {

    public GrayConfigTask(@Nullable RpcCallback<GrayConfigEntity> callback) {
        super(callback);
    }

    @Override
    protected String getApiName() {
        // The API name is fixed here rather than taken from RegisterApiConstants as the register
        // tasks do.
        return "mtop.milavan.cnlogin.gray.config";
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest request = new RpcRequest();
        request.API_NAME = getApiName();
        request.VERSION = getApiVersion();
        // The TypeReference makes the reply's data a GrayConfigEntity; the Cancelable may be null.
        return ServiceFactory.getService(RpcService.class).remoteBusiness(request, callback,
                new TypeReference<RpcResponse<GrayConfigEntity>>() {
                });
    }
}
