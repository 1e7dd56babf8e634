/*
 * Consumes an identity-verification ivToken and returns a ConsumeIVTokenReturnData.
 * buildBaseRequest fills the member id, action type, umid token, site and locale from the
 * VerifyParam. invoke then picks the API by a config switch and adds the token. The API name is
 * set directly in invoke, not through getApiName.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.login.rpc.request.VerifyParam;
import com.milavan.cnlogin.biz.login.rpc.response.ConsumeIVTokenReturnData;

public class IVTokenTask extends BaseRpcTask<ConsumeIVTokenReturnData> {

    /**
     * Read by both buildBaseRequest and invoke; it must be non-null, since both dereference it
     * without a check.
     */
    private VerifyParam verifyParam;

    public IVTokenTask(@Nullable RpcCallback<ConsumeIVTokenReturnData> callback, VerifyParam verifyParam) {
        super(callback);
        this.verifyParam = verifyParam;
    }

    /**
     * invoke assigns API_NAME itself, so this value is not used for this task's request.
     */
    @Override
    protected String getApiName() {
        return null;
    }

    private RpcRequest buildBaseRequest(VerifyParam baseParam) {
        RpcRequest request = new RpcRequest();
        request.addParam("memberId", baseParam.userId);

        request.addParam("actionType", baseParam.actionType);

        request.addParam("umidToken", AppInfo.getInstance().getUmidToken());

        request.addParam("fromSite", baseParam.fromSite);
        // The same fromSite is both sent as a parameter and used as the request site, so the two
        // always agree.
        request.requestSite = baseParam.fromSite;


        //locale
        request.addParam("locale", ResourceUtil.getLocaleStr());

        return request;
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest request = buildBaseRequest(verifyParam);
        request.API_NAME = "mtop.alibaba.havanaappiv.authenticate";

        // The switch defaults to true when unset. In that case the API name is replaced and
        // riskControlInfo is added, built with no LoginParam.
        if(ConfigAdapter.getSwitch("face_ext",true)){
            request.API_NAME = "mtop.alibaba.havanaappiv.nonloginverify.url.withenv";
            request.addParam("riskControlInfo", JSON.toJSONString(getScanFaceWSecurityData(null)));
        }

        // Added after the switch, so both API variants receive the token.
        request.addParam("ivToken", verifyParam.ivToken);
        return ServiceFactory.getService(RpcService.class).remoteBusiness(
                request,
                callback,
                new TypeReference<RpcResponse<ConsumeIVTokenReturnData>>(){});
    }
}
