/*
 * Static entry points that look up the registered LoginBizService through ServiceFactory on every
 * call and forward to it. Nothing is cached, so a service registered later is picked up by the
 * next call. When no service is found, each method only logs a warning.
 */
package com.milavan.cnlogin.base.service.login;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.sns.UccTokenInfo;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.util.Map;

public class LoginBizAdapter {
    private static final String TAG = "LoginBizAdapter";
    public static void processLoginReturnData(boolean isLogin, LoginReturnData loginReturnData, Map<String, String> resData) {
        LoginBizService svc = ServiceFactory.getService(LoginBizService.class);
        if (svc != null) {
            svc.processLoginReturnData(isLogin, loginReturnData, resData);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
    }

    /**
     * Without a service the callback is never called, so a caller waiting on it gets no result.
     */
    public static void getUccToken(RpcCallback2<UccTokenInfo> uccTokenInfoRpcCallback) {
        LoginBizService svc = ServiceFactory.getService(LoginBizService.class);
        if (svc != null) {
            svc.getUccToken(uccTokenInfoRpcCallback);
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
    }

    public static String getLoginActivityName() {
        LoginBizService svc = ServiceFactory.getService(LoginBizService.class);
        if (svc != null) {
            return svc.getLoginActivityName();
        } else {
            LogAdapter.w(TAG, "Service is null!");
        }
        // Without a service there is no activity class name, so this returns null.
        return null;
    }
}
