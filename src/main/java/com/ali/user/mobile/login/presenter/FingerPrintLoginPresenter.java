/*
 * Runs fingerprint-token login through the shared base presenter flow and overrides only the
 * request step. That step marks the login entrance and passes the parameters and callback to the
 * fingerprint login service. A private helper builds tracking properties from a login response. It
 * tags the result as a success only when the response's actionType is SUCCESS.
 */
package com.ali.user.mobile.login.presenter;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.service.impl.FingerprintLoginServiceImpl;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.login.ui.BaseLoginView;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.login4android.constants.LoginStatus;

import java.util.Properties;

public class FingerPrintLoginPresenter extends BaseLoginPresenter{

    public FingerPrintLoginPresenter(BaseLoginView baseLoginView, LoginParam loginParam){
        super(baseLoginView, loginParam);
    }

    @Override
    protected void login(final LoginParam loginParam, RpcRequestCallback rpcRequestCallback) {
        // Set before the request goes out, so any code that reads the entrance during this login
        // sees fingerprintLogin.
        LoginStatus.loginEntrance = "fingerprintLogin";
        FingerprintLoginServiceImpl.getInstance().loginByFingerprintToken(loginParam, rpcRequestCallback);
    }

    private void sendUT(RpcResponse loginReturnDataRpcResponse){
        Properties properties = new Properties();
        if(loginReturnDataRpcResponse != null && "SUCCESS".equals(loginReturnDataRpcResponse.actionType)){
            //埋点
            properties.setProperty("spm", "a2h21.12566855.1.6");
            properties.setProperty("is_success", "true");
            properties.setProperty("type", "FingerprintLoginSuccess");

            UserLoginServiceImpl.addFrom(properties);
        }
        else{
            properties.setProperty("is_success", "false");
            properties.setProperty("type", "FingerprintLoginFailure");
        }
        // A null response is reported as NetworkFailure; otherwise the response code is sent as
        // text, so code 3000 becomes "3000".
        UserTrackAdapter.sendUT("Page_FingerprintLogin","LoginResult", loginReturnDataRpcResponse != null ? String.valueOf(loginReturnDataRpcResponse.code) : "NetworkFailure",
                "LoginType_Fingerprint", properties);
    }
}
