/*
 * Token login built on BaseLoginTask, always outside history mode. It overrides invoke in full. So
 * it sends none of the base's apiReferer, mobileCheckSimilarity or showReigsterPolicy ext entries,
 * and does no history-account signing. It sends the body as "tokenLoginRequest" instead of
 * "loginInfo", with loginParam.havanaId as the user id. fillParam maps loginParam onto a
 * TokenLoginRequest, and the base's addRequestExt, buildCommonParam and buildParamExt still run in
 * the same order.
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

public class IVTokenLoginTask extends BaseLoginTask {

    public IVTokenLoginTask(@Nullable RpcCallback<LoginReturnData> callback, @Nullable IBaseTrack trackViewer, LoginParam loginParam) {
        // History mode is always false, so the base's device-token signing never applies to this
        // task.
        super(callback, trackViewer, loginParam, false);
    }

    @Override
    protected String getLoginType() {
        // loginParam.nativeLoginType, when set, overrides the default token-login type; the value
        // only feeds the trace id.
        if (loginParam != null && !TextUtils.isEmpty(loginParam.nativeLoginType)) {
            return loginParam.nativeLoginType;
        } else {
            return LoginType.ServerLoginType.TokenLogin.getType();
        }
    }

    @Override
    protected LoginRequestBase fillParam(Map<String, String> singleMap) {
        // Unlike getLoginType, this reads loginParam without a null check, so loginParam must be
        // non-null by the time invoke runs.
        if (!TextUtils.isEmpty(loginParam.h5QueryString)) {
            singleMap.put("aliusersdk_h5querystring", loginParam.h5QueryString);
        }

        if (!TextUtils.isEmpty(loginParam.snsToken)) {
            singleMap.put("snsTrustLoginToken", loginParam.snsToken);
        }

        TokenLoginRequest tokenLoginRequest = new TokenLoginRequest();
        tokenLoginRequest.site = loginParam.loginSite;
        tokenLoginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        tokenLoginRequest.tokenType = "mloginToken";
        tokenLoginRequest.scene = loginParam.scene;
        // The cnToken field always carries loginParam.token, while token is set only from a
        // non-empty ivToken; otherwise token keeps TokenLoginRequest's default.
        tokenLoginRequest.cnToken = loginParam.token;
        if (!TextUtils.isEmpty(loginParam.ivToken)) {
            tokenLoginRequest.token = loginParam.ivToken;
        }
        // actionType is copied only when non-empty, so an empty value never overwrites the
        // request's default.
        if( !TextUtils.isEmpty(loginParam.actionType)){
            tokenLoginRequest.actionType = loginParam.actionType;
        }
        return tokenLoginRequest;
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest request = new RpcRequest();
        request.API_NAME = getApiName();
        request.VERSION = getApiVersion();
        request.requestSite = DataProviderFactory.getDataProvider().getSite().siteId;

        Map<String, String> singleMap = new HashMap<String, String>();
        //apiVersion
        singleMap.put("apiVersion", "2.0");
        singleMap.put("deviceName", Build.MODEL);
        singleMap.put("sdkTraceId", TraceUtil.generateTraceId(getLoginType(), trackViewer == null ? "" : trackViewer.getPageName()));
        // As in the base, fillParam fills the map before it is serialized as "ext".
        LoginRequestBase loginRequestBase = fillParam(singleMap);
        addRequestExt(singleMap);
        request.addParam("ext", JSON.toJSONString(singleMap));
        buildCommonParam(loginRequestBase);
        buildParamExt(loginRequestBase);
        request.addParam("tokenLoginRequest", JSON.toJSONString(loginRequestBase));
        request.addParam("riskControlInfo", JSON.toJSONString(getScanFaceWSecurityData(loginParam)));

        // String.valueOf always gives a string here; an unset id is sent as its default text, not
        // omitted.
        return ServiceFactory.getService(RpcService.class).remoteBusiness(
                request,
                String.valueOf(loginParam.havanaId),
                callback,
                new TypeReference<RpcResponse<LoginReturnData>>() {
                });
    }

    @Override
    protected String getApiName() {
        return "mtop.milavan.cnlogin.token.login";
    }


}
