/*
 * Adapts the base login presenter for one-key login, where a token of type NUMBER means SIM login.
 * Requests with such a token go to the repository's simLogin, and all others use the base flow. On
 * success, the returned data is processed with the native login type attached, and a result event
 * is tracked. Registration responses with code 14044 ask the one-key view to verify the mobile.
 * The SIM token is kept across the base class's parameter update.
 */
package com.ali.user.mobile.login.presenter;

import android.text.TextUtils;

import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.LoginDataRepository;
import com.ali.user.mobile.login.ui.BaseLoginView;
import com.ali.user.mobile.login.ui.OneKeyLoginView;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class OneKeyLoginPresenter extends BaseLoginPresenter {
    protected static final String TAG = "login." + OneKeyLoginPresenter.class.getSimpleName();

    public OneKeyLoginPresenter(BaseLoginView viewer, LoginParam loginParam){
        super(viewer, loginParam);
    }
    @Override
    protected void login(LoginParam loginParam, RpcRequestCallback rpcRequestCallback) {
        // Uses the base login when there is no token or the token type is not NUMBER, for example
        // an empty token or a tokenType of SMS; only a non-empty NUMBER token takes the SIM path.
        if(TextUtils.isEmpty(loginParam.token) || (!TextUtils.isEmpty(loginParam.token) && !"NUMBER".equals(loginParam.tokenType))){
            super.login(loginParam, rpcRequestCallback);
        }
        else{
            //sim登录
            LoginDataRepository.getInstance().simLogin(loginParam, rpcRequestCallback);
        }
    }

    @Override
    public void onLoginSuccess(LoginParam loginParam, RpcResponse<LoginReturnData> response) {
        if(response == null){
            return;
        }
        LoginReturnData returndata = response.returnValue;
        if(returndata != null){
            Map<String, String> extMap = new HashMap<String, String>();
            if(loginParam != null && !TextUtils.isEmpty(loginParam.nativeLoginType)){
                extMap.put("loginType", loginParam.nativeLoginType);
            }
            LoginDataHelper.processLoginReturnData(true, returndata, loginParam, "", extMap);
            Properties properties = new Properties();
            properties.put("is_successful", "T");
            properties.put("type", "Page_onekey_login");
            UserTrackAdapter.sendUT("Page_onekey_login", "login_result",properties); //onekey
        }
    }

    @Override
    protected void onReceiveRegister(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse) {
        if(mViewer != null){
            LoginReturnData data = rpcResponse.returnValue;
            String phoneNumber = rpcResponse.message;
            // The token is cleared before either branch runs, so a later retry with this
            // loginParam will not reuse it.
            loginParam.token = null;
            if(rpcResponse.code == 14044){
                ((OneKeyLoginView)mViewer).onNeedVerifyMobileForReg(phoneNumber, data.mobile);
            }
            else{
                super.onReceiveRegister(loginParam, rpcResponse);
            }
        }
    }

    @Override
    protected void updateLoginParam(LoginParam loginParam, RpcResponse rpcResponse){
        String originToken = "";
        if("NUMBER".equals(loginParam.tokenType)){
            //SIM登录时先保存token，父类更新参数后再恢复
            originToken = loginParam.token;
        }
        super.updateLoginParam(loginParam, rpcResponse);
        // Restores only a non-empty saved token, so a non-NUMBER type or an empty token leaves the
        // base class's update in place.
        if(!TextUtils.isEmpty(originToken)){
            loginParam.token = originToken;
        }
    }
}
