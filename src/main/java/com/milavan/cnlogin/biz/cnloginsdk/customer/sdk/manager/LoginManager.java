/*
 * Drives the SDK login flow through one shared instance: login either refreshes with a stored
 * refresh token, clears a Havana login that has no SDK session, or opens Havana login. The outcome
 * handlers save the session, update Mtop and cookies, notify a single stored listener and
 * broadcast. An isLogin flag guarded by the instance monitor blocks concurrent attempts, and
 * success, failure and cancel paths reset it so later login calls are not turned away. The
 * listener is cleared after it is notified, so each is called at most once.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberServices;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.request.AutoLoginRequest;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.init.broadcast.SendBroadcastHelper;
import com.milavan.cnlogin.biz.login.Login;
import com.milavan.cnlogin.biz.session.CNCookieManager;
import com.milavan.cnlogin.biz.session.LoginInfoContainer;
import com.milavan.cnlogin.biz.session.model.SessionInfo;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import mtopsdk.mtop.intf.Mtop;

public class LoginManager {

    private static LoginManager loginManager = new LoginManager();

    public static LoginManager getInstance() {
        return loginManager;
    }

    LoginManager() {

    }


    /**
     * True from the moment login passes its guard until a success, failure or cancel handler, or
     * resetIsLogin, clears it.
     */
    private boolean isLogin = false;

    /**
     * 当前登录失败则恢复
     *
     * @return 是否登录中
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void resetIsLogin() {
        synchronized (this) {
            isLogin = false;
        }
    }

    // mtop登录存在多个登陆监听，将其改为一个
    private onLoginListener onLoginListener;

    /**
     * A non-null listener replaces any stored one before the in-progress check runs, so a second
     * caller during a running login takes over the callback of the first attempt; a null listener
     * keeps the previous one.
     */
    public void login(final onLoginListener onLoginListener, boolean needAlert, @Nullable  Bundle  options) {
        if (null != onLoginListener) {
            if (this.onLoginListener != null) {
                LogAdapter.e("cnm_login", "already listener");
            }
            this.onLoginListener = onLoginListener;
        }


        // Check and set under the lock so only one caller starts a login; others return with the
        // flag untouched.
        synchronized (this) {
            if (isLogin) {
                LogAdapter.i("cnm_login", "already logging in");
                LogAdapter.i("cnm_login", "already logging in");
                return;
            }
            isLogin = true;
            LogAdapter.i("cnm_login", "enter login");
            LogAdapter.i("cnm_login", "enter login");
        }

        String refreshToken = LoginInfoContainer.getRefreshToken();
        if(refreshToken == null || refreshToken.length()==0) {
            LogAdapter.i("cnm_login","call Login.login");
            //当包含Havana登录态时候主动拉退登陆
            if(!TextUtils.isEmpty(Login.getLoginToken())) {
                LogAdapter.e("cnm_login","call logout when cn'session empty but havana's session is valid");
                LogAdapter.i("cnm_login","logout|login");
                LoginStatus.resetLoginFlag();
                LogoutManager.logout(DataProviderFactory.getDataProvider().getApplicationContext());
                LogAdapter.i("cnm_logout","LogoutManager|logout");
            } else{
                LogAdapter.i("cnm_login","login");
                LogAdapter.e("cnm_login","call havana login");
                LoginStatus.resetLoginFlag();
                // needAlert and options pass straight through to the Havana login.
                Login.login(needAlert, options);
            }

        }
        else {
            LogAdapter.i("cnm_login","call auto login");
            LogAdapter.i("cnm_login","autologin");
            autoLogin(refreshToken);
        }

    }

    /**
     * Sends the refresh token and stored account id to the login service; the callback routes
     * success to handleLoginSuccess with isAutoLogin true.
     */
    private void autoLogin(String refreshToken) {
        LogAdapter.i("cnm_login", "do|autoLogin");
        LogAdapter.i("cnm_login", "do autoLogin");
        AutoLoginRequest request = new AutoLoginRequest();
        request.setRefreshToken(refreshToken);

        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();

        request.setAccountId(sessionInfo.getCnAccountId());

        RpcCallback2<SessionInfo> rpcCallback2 = new RpcCallback2<SessionInfo>() {
            @Override
            public void onCompletion(ResponseResult<SessionInfo> responseResult) {

                if (responseResult.isSuccess()) {
                    handleLoginSuccess(responseResult.getData(), true);
                } else {
                    //只有鉴权失败才退出登录
                    if (isSessionInvalidError(responseResult.getErrorCode())) {
                        LogAdapter.i("cnm_login","autologin failed|logout");
                        LogAdapter.i("cnm_login","autologin failed|logout");
                        LogoutManager.logout(DataProviderFactory.getDataProvider().getApplicationContext());
                        LogAdapter.i("cnm_logout","LogoutManager|logout");
                    } else {
                        LogAdapter.i("cnm_login", "autoLogin|failed");
                        LogAdapter.i("cnm_login", "autoLogin|failed");
                        handleLoginFailed(responseResult, null);
                    }
                }
            }
        };
        CnMemberServices.getLoginService().autoLogin(request, rpcCallback2);
    }

    /**
     * Order matters: the session is saved first because updateSessionToMtopContext reads it back
     * from LoginInfoContainer instead of taking the argument, while writeCookie uses the
     * argument's ext map. SwitchEmployeeManager reuses this same sequence.
     */
    public void updateLoginInfo(SessionInfo sessionInfo) {

        //保存到本地
        LoginInfoContainer.saveSessionInfo(sessionInfo);

        //更新 Mtop 登陆态
        updateSessionToMtopContext();

        //写入cookie
        writeCookie(sessionInfo);
    }

    /**
     * isAutoLogin only selects which success broadcast goes out; the routing header is set after
     * updateLoginInfo because CnmUnitManager reads the stored session.
     */
    public void handleLoginSuccess(SessionInfo sessionInfo, boolean isAutoLogin) {
        LogAdapter.i("cnm_login", "handleLoginSuccess|" + sessionInfo);

        updateLoginInfo(sessionInfo);



        // 处理单元化
        CnmUnitManager.getInstance().configAmdcRouteHeader();



        //外部监听
        if (null != onLoginListener) {
            onLoginListener.onLoginSuccess();
            onLoginListener = null;
        }

        if (isAutoLogin) {
            SendBroadcastHelper.getInstance().sendAutoLoginSuccessBroadcast();
        } else {
            SendBroadcastHelper.getInstance().sendLoginSuccessBroadcast();
        }


        // Cleared last, so a login call made from inside the listener or the broadcast handling
        // still sees a login in progress and returns early.
        synchronized (this) {
            isLogin = false;
        }
    }

    /**
     * Mirrors the stored session into the Mtop instance chosen by the data provider's RPC instance
     * id; a missing session or empty session id registers empty strings, otherwise the session id
     * is registered with the account id as text.
     */
    public void updateSessionToMtopContext() {
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        String sid = sessionInfo == null ? null : sessionInfo.getSessionId();
        if (TextUtils.isEmpty(sid)) {
            //清除mtop session
            LogAdapter.d("cnm_login", "clear session from mtop context");

            Mtop.instance(DataProviderFactory.getDataProvider().getRpcInstanceId(), DataProviderFactory.getDataProvider().getApplicationContext()).registerSessionInfo("", "");
        } else {
            //设置mtop session
            LogAdapter.d("cnm_login", "save session to mtop context");

            String userId = String.valueOf(sessionInfo.getCnAccountId());
            Mtop.instance(DataProviderFactory.getDataProvider().getRpcInstanceId(), DataProviderFactory.getDataProvider().getApplicationContext()).registerSessionInfo(sid, userId);
        }
    }

    /**
     * Rewrites cookies from the stored session; with no stored session it only logs and leaves
     * cookies as they are.
     */
    public void refreshSessionOfCookie() {
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        LogAdapter.d("cnm_login", "writeCookie|session=" + sessionInfo);
        if (sessionInfo == null) {
            LogAdapter.d("cnm_login", "writeCookie|session is null");
            LogAdapter.i("cnm_login", "writeCookie|session is null");
            return;
        }

        writeCookie(sessionInfo);
    }

    /**
     * Cookies come from the session's ext map, and the refresh-cookie broadcast goes out after
     * every write, including those from login success and employee switch.
     */
    private void writeCookie(SessionInfo sessionInfo) {
        //写入cookie
        CNCookieManager.getInstance().writeCookie(sessionInfo.getExt(), DataProviderFactory.getDataProvider().getApplicationContext());

        SendBroadcastHelper.getInstance().sendRefreshCookieBroadcast();
    }

    /***
     *
     * @param responseResult 处理登录异常响应数据
     * @param activity
     */
    public void handleLoginFailed(ResponseResult<SessionInfo> responseResult, Activity activity) {
        LogAdapter.i("cnm_login", "handleLoginFailed|" + responseResult.getErrorMessage());
        LogAdapter.i("cnm_login", "handleLoginFailed");




        // Error text prefers getMessage and falls back to getErrorMessage when that is empty; the
        // same text is toasted and broadcast together with the error code.
        String errorCode = responseResult.getErrorCode();
        String errorMessage = responseResult.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = responseResult.getErrorMessage();
        }


        ToastUtil.toast(errorMessage , true);


        //外部监听
        if (null != onLoginListener) {
            onLoginListener.onLoginFail();
            onLoginListener = null;
        }

        synchronized (this) {
            isLogin = false;
        }



        SendBroadcastHelper.getInstance().sendLoginFailedBroadcast(errorCode, errorMessage);
    }

    /***
     *
     * @param responseResult 处理登录异常响应数据
     */
    public void handleLoginFailed(RpcResponse<SessionInfo> responseResult) {
        LogAdapter.i("cnm_login", "handleLoginFailed|" + responseResult.errorName);




        String errorCode = responseResult.errorCode;
        String errorMessage = responseResult.message;
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = responseResult.errorName;
        }

        ToastUtil.toast(errorMessage , true);


        //外部监听
        if (null != onLoginListener) {
            onLoginListener.onLoginFail();
            onLoginListener = null;
        }

        synchronized (this) {
            isLogin = false;
        }



        SendBroadcastHelper.getInstance().sendLoginFailedBroadcast(errorCode, errorMessage);
    }

    /**
     * A cancel only notifies and clears the listener and resets the flag; no toast or broadcast is
     * sent from here.
     */
    public void handleLoginCanceled(String errorCode, String loginLog) {
        LogAdapter.i("cnm_login", "handleLoginCanceled|" + loginLog);
        LogAdapter.i("cnm_login", "handleLoginCanceled");



        //外部监听
        if (null != onLoginListener) {
            onLoginListener.onLoginCancel();
            onLoginListener = null;
        }

        synchronized (this) {
            isLogin = false;
        }
    }

    /**
     * Prefix match, so a code that begins with FAIL_BIZ_401 or FAIL_BIZ_402 followed by any suffix
     * counts; null or empty codes are never treated as session errors.
     */
    private boolean isSessionInvalidError(String errorCode) {
        if (errorCode == null || errorCode.length() == 0) {
            return false;
        }

        return errorCode.startsWith("FAIL_BIZ_401") ||  errorCode.startsWith("FAIL_BIZ_402");
    }
}
