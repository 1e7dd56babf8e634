/*
 * Builds and sends one remote call to the country-code API and delivers a typed
 * CountryCodeResponse to the callback given at construction. invoke fills an RpcRequest with the
 * API name, the inherited version and the site id from the data provider. It then adds a security
 * payload and a MemberRequestBase carrying the locale plus the common parameters, and hands the
 * request to RpcService. The Cancelable it returns lets the caller stop the call.
 */
package com.milavan.cnlogin.biz.common.biz.rpc.task;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.login.MemberRequestBase;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.common.biz.rpc.response.CountryCodeResponse;

public class CountryCodeTask extends BaseRpcTask<CountryCodeResponse> {
    public CountryCodeTask(@Nullable RpcCallback<CountryCodeResponse> callback) {
        super(callback);
    }

    @Override
    protected Cancelable invoke() {
        RpcRequest request = new RpcRequest();
        request.API_NAME = getApiName();
        request.VERSION = getApiVersion();
        request.requestSite = DataProviderFactory.getDataProvider().getSite().siteId;
        MemberRequestBase base = new MemberRequestBase();

        base.locale = ResourceUtil.getLocaleStr();
        buildCommonParam(base);
        request.addParam("riskInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        request.addParam("info", JSON.toJSONString(base));
        // The anonymous TypeReference subclass keeps the full generic type
        // RpcResponse<CountryCodeResponse> at runtime, so fastjson can parse the nested response
        // type instead of a raw map.
        return ServiceFactory.getService(RpcService.class).remoteBusiness(request, callback, new TypeReference<RpcResponse<CountryCodeResponse>>() {
        });
    }

    @Override
    protected String getApiName() {
        return "mtop.milavan.account.register.sdk.country.get";
    }
}
