/*
 * Implements BaseLoginApi on top of the LoginSdkApi singleton and the static CnmSessionInfo
 * getters of the biz package, and leaves init to subclasses. Session checks, login, logout and the
 * three user queries go to LoginSdkApi, while the ids and the session id are read from
 * CnmSessionInfo.
 */
package com.milavan.cnlogin.mix;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.CnmSessionInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.MtopLoginRemoteImpl;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnlogin.biz.init.LoginSdkApi;
import com.milavan.cnlogin.biz.member.rpc.response.CnUserInfo;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;

/**
 * 新sdk登录api
 *
 */

public abstract class LoginApi implements BaseLoginApi {

    /**
     * Created once per instance and returned unchanged by getRemoteLoginImpl;
     * LoginAdapterRemoteLogin forwards Mtop login calls to it while this implementation is
     * selected.
     */
    private IRemoteLogin remoteLogin;

    public LoginApi() {
        remoteLogin = new MtopLoginRemoteImpl();
    }

    @Override
    public boolean checkSessionValid() {
        return LoginSdkApi.getInstance().checkSessionValid();
    }

    @Override
    public Long getUserId() {
        // The user id is the same CnmSessionInfo value that getCnAccountId returns.
        return CnmSessionInfo.getCnAccountId();
    }

    @Override
    public String getCnSid() {
        return CnmSessionInfo.getSessionId();
    }

    @Override
    public Long getCnEmployeeId() {
        return CnmSessionInfo.getEmployeeId();
    }

    @Override
    public Long getCnAccountId() {
        return CnmSessionInfo.getCnAccountId();
    }

    @Override
    public void login() {
        LoginSdkApi.getInstance().login();
    }

    @Override
    public void logout(boolean tag) {
        LoginSdkApi.getInstance().logout(tag);
    }

    @Override
    public String getMtopInstanceId() {
        // Taken from the data provider; LoginAdapter.init uses it to pick the Mtop instance for
        // the remote login when this implementation is selected.
        return DataProviderFactory.getDataProvider().getRpcInstanceId();
    }

    @Override
    public IRemoteLogin getRemoteLoginImpl() {
        return remoteLogin;
    }

    @Override
    public void queryAccountInfo(RpcCallback2<CnmAccountInfo> rpcCallback2) {
        LoginSdkApi.getInstance().queryAccountInfo(rpcCallback2);
    }

    @Override
    public void queryUserInfo(RpcCallback2<CnUserInfo> rpcCallback2) {
        LoginSdkApi.getInstance().queryUserInfo(rpcCallback2);
    }

    @Override
    public void queryUserFullInfo(RpcCallback2<CnFullInfo> rpcCallback2) {
        LoginSdkApi.getInstance().queryUserFullInfo(rpcCallback2);
    }
}
