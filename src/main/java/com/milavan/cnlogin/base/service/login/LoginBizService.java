/*
 * Pluggable login business hooks implemented outside this package. They cover UI feedback (toast,
 * loading indicator, error display), follow-up steps after a response (H5 page, SMS login, token
 * login, registration binding), processing and success handling of login results, fetching a UCC
 * token, and naming the login activity class.
 */
package com.milavan.cnlogin.base.service.login;

import android.app.Activity;

import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.LoginTasksCallback;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.sns.SNSSignInAccount;
import com.milavan.cnlogin.base.service.sns.UccTokenInfo;

import java.util.Map;

public interface LoginBizService {

    void onRegBind(Activity a, String userName);

    void toast(String msg);

    void onError(Activity a, RpcResponse<LoginReturnData> loginReturnData);

    /**
     * Receives the H5 target as a UrlParam, together with the raw response and a callback used to
     * continue the login task.
     */
    void onH5(Activity a, final RpcResponse<LoginReturnData> loginReturnData, UrlParam h5, final LoginTasksCallback<LoginReturnData> callback);

    void onSMSLogin(Activity loginv3Activity, SNSSignInAccount account);

    void showLoading(Activity activity);

    void dismissLoading(Activity activity);

    void onTokenLogin(final Activity a, String userId, final String token);

    void processLoginReturnData(boolean isLogin, LoginReturnData loginReturnData, Map<String, String> resData);

    void onLoginSuccess(SNSSignInAccount sa, RpcResponse<LoginReturnData> lrd);

    /**
     * The token is delivered through the callback rather than returned.
     */
    void getUccToken(RpcCallback2<UccTokenInfo> uccTokenInfoRpcCallback);

    /**
     * 统一登录的LoginActivity在不同Bundle下的ClassName
     */
    String getLoginActivityName();
}
