/*
 * Requests a verification URL from the remote service. The constructor stores a VerifyParam;
 * invoke builds a request from its member, action and site fields plus the umid token and locale,
 * adds login id, optional strategy, SDK version and a timestamp, and when a device token key is
 * present signs action type, app key, SDK version and that timestamp with it. The reply is parsed
 * as GetVerifyUrlReturnData and handed to the callback.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.security.AlibabaSecurityTokenService;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.common.model.DeviceTokenSignParam;
import com.milavan.cnlogin.biz.login.rpc.request.VerifyParam;
import com.milavan.cnlogin.biz.login.rpc.response.GetVerifyUrlReturnData;

public class VerifyTask extends BaseRpcTask<GetVerifyUrlReturnData> {

    /**
     * Set only by the constructor; invoke reads it on each call.
     */
    private VerifyParam verifyParam;

    @Override
    protected String getApiName() {
        return "mtop.alibaba.havanaappiv.verify.url";
    }

    public VerifyTask(@Nullable RpcCallback<GetVerifyUrlReturnData> callback, VerifyParam param) {
        super(callback);
        this.verifyParam = param;
    }

    /**
     * fromSite feeds both the fromSite parameter and the request's requestSite, so both always
     * carry the same site.
     */
    private RpcRequest buildBaseRequest(VerifyParam param) {
        RpcRequest request = new RpcRequest();
        request.addParam("memberId", param.userId);
        request.addParam("actionType", param.actionType);
        request.addParam("umidToken", AppInfo.getInstance().getUmidToken());
        request.addParam("fromSite", param.fromSite);
        request.requestSite = param.fromSite;
        request.addParam("locale", ResourceUtil.getLocaleStr());
        return request;
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest request = buildBaseRequest(verifyParam);
        request.API_NAME = getApiName();
        // Both flags are set to true on every verify request.
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("loginId", verifyParam.loginId);
        // The strategy is sent only when it has text; otherwise the key is left out.
        if(!TextUtils.isEmpty(verifyParam.assignStrategy)) {
            request.addParam("assignStrategy", verifyParam.assignStrategy);
        }
        request.addParam("sdkVersion", AppInfo.getInstance().getSdkVersion());
        // The clock is read once so the t parameter and the signed timestamp are always equal; two
        // separate reads could differ by a millisecond or more.
        long currentTimestamp = System.currentTimeMillis();
        request.addParam("t", currentTimestamp);

        // Signing happens only with a non-empty key; without one, neither deviceTokenKey nor
        // deviceTokenSign is sent.
        if (!TextUtils.isEmpty(verifyParam.deviceTokenKey)) {
            request.addParam("deviceTokenKey", verifyParam.deviceTokenKey);
            DeviceTokenSignParam deviceTokenSignParam = new DeviceTokenSignParam();
            deviceTokenSignParam.addActionType(verifyParam.actionType);
            deviceTokenSignParam.addAppKey(DataProviderFactory.getDataProvider().getAppkey());
            deviceTokenSignParam.addSDKVersion(AppInfo.getInstance().getSdkVersion());
            deviceTokenSignParam.addTimestamp(String.valueOf(currentTimestamp));
            String sign = AlibabaSecurityTokenService.sign(verifyParam.deviceTokenKey, deviceTokenSignParam.build());
            request.addParam("deviceTokenSign", sign);
        }
        // Unlike TokenLoginTask, no user id is passed to remoteBusiness, only the request,
        // callback and response type.
        return ServiceFactory.getService(RpcService.class)
                .remoteBusiness(request, callback, new TypeReference<RpcResponse<GetVerifyUrlReturnData>>() {
                });
    }
}
