/*
 * Builds the code-register RPC request and hands it to the registered RpcService, which answers
 * the callback given at construction with a RegisterCommonResponse. The request carries the locale
 * string from ResourceUtil and, when present, the whole RegisterParam as one JSON string. The
 * mobile or e-mail, check code, session id, password and extern params therefore all travel in a
 * single parameter.
 */
package com.milavan.cnlogin.biz.register.rpc.task;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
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
import com.milavan.cnlogin.biz.register.rpc.request.RegisterParam;
import com.milavan.cnlogin.biz.register.rpc.response.RegisterCommonResponse;

/**
 * Submits a register with a check code.
 */
public class CodeRegisterTask extends BaseRpcTask<RegisterCommonResponse> {

    /**
     * Null is allowed; the request then goes out without registerParam.
     */
    private final RegisterParam param;

    public CodeRegisterTask(@Nullable RpcCallback<RegisterCommonResponse> callback, RegisterParam param) {
        super(callback);
        this.param = param;
    }

    @Override
    protected String getApiName() {
        return RegisterApiConstants.CODE_REGISTER;
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest request = new RpcRequest();
        request.API_NAME = getApiName();
        request.VERSION = getApiVersion();
        request.addParam("locale", ResourceUtil.getLocaleStr());
        if (param != null) {
            // Serialised with fastjson, so each public field, externParams included, becomes a key
            // of one JSON object.
            request.addParam("registerParam", JSON.toJSONString(param));
        }
        // The TypeReference keeps the generic type so the reply's data is parsed into
        // RegisterCommonResponse; the returned Cancelable may be null, as invoke's annotation
        // allows.
        return ServiceFactory.getService(RpcService.class).remoteBusiness(request, callback,
                new TypeReference<RpcResponse<RegisterCommonResponse>>() {
                });
    }
}
