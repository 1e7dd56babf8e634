/*
 * Builds the SIM login call as a BaseLoginTask subclass: it fixes the remote API name and login
 * type, and in fillParam puts the access code into a SimLoginRequest while adding string flags to
 * the ext map it is given.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.LoginRequestBase;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;
import com.milavan.cnlogin.biz.login.rpc.request.SimLoginRequest;

import java.util.Map;

public class SimLoginTask extends BaseLoginTask {

    /**
     * Set once by the constructor and copied unchanged into each request that fillParam builds.
     */
    private final String accessCode;

    public SimLoginTask(@Nullable RpcCallback<LoginReturnData> callback
            , @NonNull IBaseTrack trackViewer
            , LoginParam loginParam
            , boolean historyMode
            , String accessCode) {
        super(callback, trackViewer, loginParam, historyMode);
        this.accessCode = accessCode;
    }

    @Override
    protected String getApiName() {
        return "mtop.milavan.cnlogin.sim.login";
    }

    @Override
    protected String getLoginType() {
        return "simLogin";
    }

    @Override
    protected LoginRequestBase fillParam(Map<String, String> ext) {
        SimLoginRequest request = new SimLoginRequest();
        request.accessCode = accessCode;
        // These two flags are added on every call, whatever loginParam holds.
        ext.put("syncMobileReopenCheck", "true");
        ext.put("newSimLogin", "true");
        // TextUtils.isEmpty treats null and "" alike, so the trust token is sent only when it has
        // at least one character.
        if (!TextUtils.isEmpty(loginParam.snsToken)) {
            ext.put("snsTrustLoginToken", loginParam.snsToken);
        }
        return request;
    }
}
