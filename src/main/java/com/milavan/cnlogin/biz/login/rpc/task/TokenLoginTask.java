/*
 * Logs in with a token held in loginParam. Unlike the other tasks it overrides invoke: it starts
 * an ext map with apiVersion, device model and a trace id, lets fillParam add its entries and
 * build a TokenLoginRequest, applies addRequestExt, then serializes ext to JSON. It then passes
 * the request through buildCommonParam and buildParamExt before serializing it too, attaches risk
 * control data, and sends everything through RpcService keyed by havanaId.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.LoginRequestBase;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.utils.tools.TraceUtil;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;
import com.milavan.cnlogin.biz.common.entity.TokenLoginRequest;
import com.milavan.cnlogin.biz.common.model.LoginType;

import java.util.HashMap;
import java.util.Map;

public class TokenLoginTask extends BaseLoginTask {

    /**
     * trackViewer may be null here, and isHistoryMode is always false for token login.
     */
    public TokenLoginTask(@Nullable RpcCallback<LoginReturnData> callback
            , @Nullable IBaseTrack trackViewer
            , LoginParam loginParam) {
        super(callback, trackViewer, loginParam, false);
    }

    @Override
    protected String getApiName() {
        return "mtop.milavan.cnlogin.token.login";
    }

    @Override
    protected String getLoginType() {
        // Falls back to the server TokenLogin type when loginParam is null or carries no
        // nativeLoginType; otherwise the caller's type is used as is.
        if (loginParam == null
                || TextUtils.isEmpty(loginParam.nativeLoginType)) {
            return LoginType.ServerLoginType.TokenLogin.getType();
        } else {
            return loginParam.nativeLoginType;
        }
    }

    @Override
    protected LoginRequestBase fillParam(Map<String, String> ext) {
        // isEmpty skips both null and "", so neither entry is sent blank.
        if (!TextUtils.isEmpty(loginParam.h5QueryString)) {
            ext.put("aliusersdk_h5querystring", loginParam.h5QueryString);
        }
        if(!TextUtils.isEmpty(loginParam.snsToken)) {
            ext.put("snsTrustLoginToken",loginParam.snsToken);
        }

        TokenLoginRequest request = new TokenLoginRequest();
        request.site = loginParam.loginSite;
        request.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        request.tokenType = "mloginToken";
        request.scene = loginParam.scene;
        // cnToken always gets loginParam.token, even if null; the separate token field is set only
        // when ivToken has text.
        request.cnToken = loginParam.token;
        if (!TextUtils.isEmpty(loginParam.ivToken)) {
            request.token = loginParam.ivToken;
        }
        if (!TextUtils.isEmpty(loginParam.actionType)) {
            request.actionType = loginParam.actionType;
        }
        return request;
    }

    /**
     * Order matters: ext and the request are turned into JSON strings, so every change to them
     * must come before their toJSONString call or it is not sent.
     */
    @Nullable
    @Override
    protected Cancelable invoke() {
        //rpc请求参数
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = getApiName();
        rpcRequest.VERSION = getApiVersion();
        rpcRequest.requestSite = DataProviderFactory.getDataProvider().getSite().siteId;

        //扩展ext
        Map<String, String> ext = new HashMap<>();
        ext.put("apiVersion", "2.0");
        ext.put("deviceName", Build.MODEL);
        // The trace id combines the login type with the page name, using "" when no trackViewer
        // was given.
        ext.put("sdkTraceId", TraceUtil.generateTraceId(getLoginType(), trackViewer != null ? trackViewer.getPageName() : ""));

        //填充业务参数
        LoginRequestBase tokenLoginRequest = fillParam(ext);

        //填充扩展字段
        addRequestExt(ext);
        // This JSON is a snapshot; entries put into ext after this line are not sent.
        rpcRequest.addParam("ext", JSON.toJSONString(ext));

        //填充公共业务参数
        buildCommonParam(tokenLoginRequest);
        //填充扩展业务参数
        buildParamExt(tokenLoginRequest);

        //添加请求业务参数
        rpcRequest.addParam("tokenLoginRequest", JSON.toJSONString(tokenLoginRequest));
        //添加安全组件附带参数
        rpcRequest.addParam("riskControlInfo", JSON.toJSONString(getScanFaceWSecurityData(this.loginParam)));

        // The anonymous TypeReference keeps the generic RpcResponse<LoginReturnData> type for
        // parsing the reply; havanaId is passed as a string.
        return ServiceFactory.getService(RpcService.class)
                .remoteBusiness(rpcRequest, String.valueOf(loginParam.havanaId), callback, new TypeReference<RpcResponse<LoginReturnData>>() {
                });
    }
}
