/*
 * Builds and sends the social-account sign-in RPC and reports its LoginReturnData result to the
 * caller's callback. The SNSSignInAccount given at construction supplies the account fields, and
 * static LoginStatus values plus TraceUtil supply the ext map. invoke() packs all of these into
 * one RpcRequest with two JSON string parameters. It returns whatever Cancelable
 * RpcService.remoteBusiness gives back.
 */
package com.milavan.cnlogin.bind.rpc;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.service.sns.SNSSignInAccount;
import com.milavan.cnlogin.base.utils.tools.TraceUtil;
import com.milavan.cnlogin.bind.constant.BindApiConstants;
import com.milavan.cnlogin.bind.rpc.request.SnsLoginRequest;

import java.util.HashMap;

public class SNSTask extends BaseRpcTask<LoginReturnData> {

    /**
     * Set once in the constructor and read only in invoke(), so every call sends the same account
     * data.
     */
    @NonNull
    private final SNSSignInAccount snsSignInAccount;

    public SNSTask(@NonNull RpcCallback<LoginReturnData> callback, @NonNull SNSSignInAccount snsSignInAccount) {
        super(callback);
        this.snsSignInAccount = snsSignInAccount;
    }

    @Override
    protected String getApiName() {
        return BindApiConstants.SNS_LOGIN;
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = getApiName();
        rpcRequest.VERSION = getApiVersion();
        // The site id of the current data provider tags which site the request is for.
        rpcRequest.requestSite = DataProviderFactory.getDataProvider().getSite().siteId;
        SnsLoginRequest loginRequest = new SnsLoginRequest();
        // The base task adds its shared parameters to the request first. The account fields are
        // then copied in on top.
        buildCommonParam(loginRequest);
        loginRequest.snsType = snsSignInAccount.snsType;
        loginRequest.token = snsSignInAccount.token;
        loginRequest.email = snsSignInAccount.email;
        loginRequest.firstName = snsSignInAccount.firstName;
        loginRequest.appId = snsSignInAccount.appId;


        // A fresh ext map is built on every invoke(). The global LoginStatus values are therefore
        // read at send time, not at construction.
        loginRequest.ext = new HashMap<>();
        loginRequest.ext.put("huaweiLogin", LoginStatus.huaweiLogin);
        loginRequest.ext.put("firstLogin", LoginStatus.youkuFirstLogin);
        String utTag = TraceUtil.getApiRefer();
        // aFrom takes LoginStatus.mFrom first and falls back to the API refer tag.
        // TextUtils.isEmpty treats null and "" alike. For example, if mFrom is "" and the tag is
        // "abc", aFrom is "abc". If both are empty, no aFrom key is sent.
        if (!TextUtils.isEmpty(LoginStatus.mFrom)) {
            loginRequest.ext.put("aFrom", LoginStatus.mFrom);
        } else if (!TextUtils.isEmpty(utTag)) {
            loginRequest.ext.put("aFrom", utTag);
        }

        // benifit_id is sent only when it is non-empty.
        if (!TextUtils.isEmpty(LoginStatus.benifit_id)) {
            loginRequest.ext.put("benifit_id", LoginStatus.benifit_id);
        }

        rpcRequest.addParam("snsLoginInfo", JSON.toJSONString(loginRequest));
        rpcRequest.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        // The anonymous TypeReference subclass keeps the full generic type
        // RpcResponse<LoginReturnData>, so fastjson can parse the reply into it.
        return ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, callback, new TypeReference<RpcResponse<LoginReturnData>>() {
        });
    }
}
