/*
 * Base presenter for login screens that routes each kind of server login reply to its own handler.
 * Replies either finish login, open a web page and wait for its result, register the user and
 * retry with a new token, or fail the shared CommonLoginRpcCallback with a distinct code. One
 * mutable LoginParam carries the state between steps: onStart, activity results and web page
 * events rewrite its token, scene or h5QueryString and then call login() or invokeTokenLoginRpc.
 * The viewer is nullable and is dropped in onCleared, so every UI call checks it, and loading
 * changes also check isActive(); subclasses supply getLoginType and the real login().
 */
package com.milavan.cnlogin.biz.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.basic.CommonDataCallback;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.service.login.UrlParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginAction;
import com.milavan.cnlogin.base.service.sns.SNSServiceAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.tools.TraceUtil;
import com.milavan.cnlogin.base.utils.ut.AppMonitorAdapter;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.base.BasePresenter;
import com.milavan.cnlogin.biz.common.entity.Login2RegParam;
import com.milavan.cnlogin.biz.common.model.TrackingModel;
import com.milavan.cnlogin.biz.common.util.LoginDataHelper;
import com.milavan.cnlogin.biz.common.util.eventbus.Event;
import com.milavan.cnlogin.biz.common.util.eventbus.EventBus;
import com.milavan.cnlogin.biz.common.util.eventbus.EventListener;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.login.rpc.task.TokenLoginTask;
import com.milavan.cnlogin.biz.login.viewer.BaseLoginViewer;
import com.milavan.cnlogin.biz.login.viewer.CNLoginViewer;
import com.milavan.cnlogin.biz.register.presenter.CommonRegisterPresenter;
import com.milavan.cnlogin.biz.register.rpc.RegisterCallback;
import com.milavan.cnlogin.biz.register.rpc.response.RegisterCommonResponse;
import com.milavan.cnlogin.biz.register.rpc.task.DirectRegisterTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @Description : 登录模块基础Presenter
 *
 */
public abstract class BaseLoginPresenter extends BasePresenter implements CNLoginViewer {

    /**
     * Log tag shared by this class and subclasses, prefixed with "login.".
     */
    protected static final String TAG = "login." + BaseLoginPresenter.class.getSimpleName();

    /**
     * Never null after construction, because the constructor substitutes a fresh LoginParam. It is
     * mostly mutated in place, but onActivityResultForLoginIV replaces it wholesale with a parsed
     * copy.
     */
    @NonNull
    public LoginParam mLoginParam;

    /**
     * Set to null in onCleared, so RPC or dialog callbacks that arrive after teardown skip all UI
     * work instead of touching a dead screen.
     */
    @Nullable
    protected BaseLoginViewer loginViewer;

    /**
     * Owns the registration RPC lifecycle: it is handed to the RegisterCallback in directRegister
     * and cancelled in onCleared.
     */
    private final CommonRegisterPresenter registerPresenter = new CommonRegisterPresenter();

    /**
     * Receives this presenter, which implements CNLoginViewer, as its viewer.
     */
    private final CNLoginPresenter cnLoginPresenter;

    /**
     * The viewer must be assigned before buildTrackingModel runs, because the tracking model reads
     * the page name from it.
     */
    public BaseLoginPresenter(@Nullable BaseLoginViewer loginViewer, @NonNull LoginParam param) {
        this.cnLoginPresenter = new CNLoginPresenter(this);
        this.loginViewer = loginViewer;
        if (param != null) {
            this.mLoginParam = param;
        } else {
            this.mLoginParam = new LoginParam();
        }

        // Built last so that loginViewer is already set; a null viewer gives an empty page name.
        trackingModel = buildTrackingModel();
    }


    /**
     * Fixed for the presenter's lifetime, with loginType always "pwdLogin" whatever getLoginType
     * returns.
     */
    protected final TrackingModel trackingModel;

    /**
     * Empty hook that subclasses override; both activity-result handlers call it after they have
     * refreshed mLoginParam.
     */
    public void login() {

    }

    /**
     * Both CNLogin outcomes only hide the loading indicator; the result itself is handled
     * elsewhere.
     */
    @Override
    public void onCNLoginSuccess() {
        dismissLoading();
    }

    @Override
    public void onCNLoginFailed() {
        dismissLoading();
    }

    @Override
    public Context getContext() {
        // Returns null once onCleared has run or when no viewer was given.
        return loginViewer != null ? loginViewer.getContext() : null;
    }

    @Override
    public void alert(String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveListener, String negativeButtonText, DialogInterface.OnClickListener negativeListener) {
        // Dialogs are silently dropped when there is no viewer.
        if (loginViewer != null) {
            loginViewer.alert(title, message, positiveButtonText, positiveListener, negativeButtonText, negativeListener);
        }
    }

    @Override
    public void alert(String title, String title_sub, String message, String positiveButtonText, DialogInterface.OnClickListener positiveListener, String negativeButtonText, DialogInterface.OnClickListener negativeListener) {
        if (loginViewer != null) {
            loginViewer.alert(title, title_sub, message, positiveButtonText, positiveListener, negativeButtonText, negativeListener);
        }
    }


    @Override
    public void endLoading() {
        dismissLoading();
    }

    @Override
    protected void onCleared() {
        // The viewer is dropped first, so callbacks fired by the cancellation find no UI to
        // update.
        loginViewer = null;
        registerPresenter.cancel();
    }

    @Override
    public void onStart() {
        // A token takes priority over an account. With a token, token login starts at once;
        // otherwise a stored account only pre-fills the input.
        if (mLoginParam != null) {
            if (!TextUtils.isEmpty(mLoginParam.token)) {
                final LoginParam param = mLoginParam;
                // These overrides only toast on failure and do nothing here on success or cancel.
                invokeTokenLoginRpc(param, new CommonLoginRpcCallback(param, this) {
                    @Override
                    public void onFail(RpcTaskException<LoginReturnData> rpcTaskException) {
                        ToastUtil.toast(R.string.cnUserBase_network_error);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSucceed(RpcResponse<LoginReturnData> rpcResponse) {
                    }
                });
            } else if (!TextUtils.isEmpty(mLoginParam.loginAccount)) {
                if (loginViewer != null) {
                    loginViewer.setLoginAccountInfo(mLoginParam.loginAccount);
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 257: login web view request, 258: login web view result, 264: login identity verification request
        if (requestCode == 257 && (resultCode == 258 || resultCode == Activity.RESULT_CANCELED)) {
            onActivityResultForWebView(resultCode, data);
        } else if (requestCode == 264) {
            onActivityResultForLoginIV(resultCode, data);
        }
    }

    protected void onActivityResultForLoginIV(int resultCode, Intent data) {
        // Needs both RESULT_OK and an extra. The parsed JSON replaces the whole LoginParam rather
        // than merging into it, and login starts only if it carries a token.
        if (resultCode == Activity.RESULT_OK && data != null) {
            final String json = data.getStringExtra("PARAM_LOGIN_PARAM");
            if (!TextUtils.isEmpty(json)) {
                LoginParam param = JSON.parseObject(json, LoginParam.class);
                if (param != null) {
                    this.mLoginParam = param;
                    if (!TextUtils.isEmpty(mLoginParam.token)) {
                        login();
                    }
                }
            }
        }
    }

    protected void onActivityResultForWebView(int resultCode, Intent data) {
        // && binds tighter than ||, so this reads as (data present and action "quit") or the
        // result was cancelled; either case drops token and scene.
        if (data != null && "quit".equals(data.getStringExtra("action")) || resultCode == Activity.RESULT_CANCELED) {
            cleanDataHodler();
        } else if (data != null) {
            LoginParam paramFromWebViewToLoginGuide = null;
            try {
                // The cast or lookup may throw; the exception leaves the value null, so control
                // falls to the branches that use mLoginParam.
                paramFromWebViewToLoginGuide = (LoginParam) data.getSerializableExtra("loginParam");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The web page's own param wins when it is marked "continueLogin": its scene and token
            // are copied in. Otherwise mLoginParam is reused as is. Every branch stores the page's
            // query string before calling login().
            if (paramFromWebViewToLoginGuide != null && paramFromWebViewToLoginGuide.externParams != null && "continueLogin".equals(paramFromWebViewToLoginGuide.externParams.get("_ap_action"))) {
                mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                mLoginParam.scene = paramFromWebViewToLoginGuide.scene;
                mLoginParam.token = paramFromWebViewToLoginGuide.token;
                login();
            } else if (mLoginParam != null && mLoginParam.externParams != null && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))) {
                mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                login();
            } else if (mLoginParam != null) {
                mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                login();
            }
        }
    }

    /**
     * With an extMap, the title comes from "dialogTitle" and the body from "dialogContent", shown
     * as the subtitle. Without one, the response message becomes the title and the subtitle is
     * empty. For example, no extMap and message "X" gives alert("X", "", confirm); an extMap whose
     * "dialogContent" is empty gives title "dialogTitle" and subtitle set to the network-error
     * string.
     */
    protected void onReceiveAlert(RpcResponse<LoginReturnData> rpcResponse) {
        if (loginViewer != null) {
            String message = rpcResponse.message;
            String title = "";
            String message_sub = "";
            boolean isTitleSubHasContent = false;
            if (rpcResponse != null && rpcResponse.data != null && rpcResponse.data.extMap != null) {
                isTitleSubHasContent = true;
                title = rpcResponse.data.extMap.get("dialogTitle");
                message = rpcResponse.data.extMap.get("dialogContent");
            }
            if (TextUtils.isEmpty(message)) {
                message = ResourceUtil.getString(R.string.cnUserBase_network_error);
            }
            message_sub = message;
            loginViewer.alert(!isTitleSubHasContent ? message : title,
                    !isTitleSubHasContent ? ""
                            : message_sub,
                    ResourceUtil.getString(R.string.cnUserBase_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses only while the presenter is still active.
                            if (isActive()) {
                                dialog.dismiss();
                            }
                        }
                    }, null, null
            );
        }
    }

    /**
     * Register and found-password flows keep their token and scene. Otherwise token, scene and
     * "_ap_action" are removed, so the next login does not resume the web flow.
     */
    protected void cleanDataHodler() {
        if (mLoginParam != null) {
            if (mLoginParam.isFromRegister || mLoginParam.isFoundPassword) {
                //no-op
            } else {
                mLoginParam.scene = null;
                mLoginParam.token = null;
                if (mLoginParam.externParams != null) {
                    mLoginParam.externParams.remove("_ap_action");
                }
            }
        }
    }

    public LoginParam getLoginParam() {
        return mLoginParam;
    }

    /**
     * The subclass login type is used first, with the param's nativeLoginType as fallback when it
     * is empty. The callback is told of success even when the reply has no data, in which case
     * nothing is stored.
     */
    protected void onReceiveSuccess(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse, CommonLoginRpcCallback callback){
        LoginReturnData loginReturnData = rpcResponse.data;
        if (loginReturnData != null) {
            Map<String, String> extInfo = new HashMap<>();
            String loginType = getLoginType();
            if(TextUtils.isEmpty(loginType) && loginParam != null && !TextUtils.isEmpty(loginParam.nativeLoginType)){
                loginType = loginParam.nativeLoginType;
            }
            extInfo.put("loginType", loginType);
            LoginDataHelper.processLoginReturnData(true, loginReturnData, extInfo);
        }
        if (callback != null) {
            callback.onSucceed(rpcResponse);
        }
    }

    /**
     * Only reports the failure to monitoring with the reply's code and message; no callback is
     * notified here.
     */
    protected void onReceiveNotSuccessActionType(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse) {
        if(rpcResponse != null){
            AppMonitorAdapter.commitFail("Page_Login", "login",
                    String.valueOf(rpcResponse.code),rpcResponse.message == null ? "" : rpcResponse.message);
        }
    }

    /**
     * Checks run in order: the native machine-verify flag "true" beats an h5Url, and a missing
     * h5Url or missing data fails the callback. The codes 601, 602 and 603 tell which check ended
     * the flow.
     */
    protected void onReceiveH5(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse, @NonNull CommonLoginRpcCallback callback) {
        LoginReturnData loginReturnData = rpcResponse.data;
        if (loginReturnData != null) {
            if (TextUtils.equals(loginReturnData.showNativeMachineVerify, "true")) {
                callback.onFail(new RpcTaskException<LoginReturnData>(603, ""));
            } else if (!TextUtils.isEmpty(loginReturnData.h5Url)) {
                navToWebViewPage(loginParam, rpcResponse.data, callback, rpcResponse);
            } else {
                callback.onFail(new RpcTaskException<LoginReturnData>(602, LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
            }
        } else {
            callback.onFail(new RpcTaskException<LoginReturnData>(601, LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
        }
    }

    /**
     * The listener is registered before navigation so the page's result event cannot be missed,
     * and it unregisters itself on the first event, making it one-shot. "success" reruns token
     * login with the JSON param returned by the page, "cancel" cancels, the "cnlogin_" results
     * pass straight through, and any other result fails with 604. An event with no params fails
     * with 605.
     */
    protected void navToWebViewPage(LoginParam oldLoginParam, LoginReturnData loginReturnData, final CommonLoginRpcCallback callback, final RpcResponse<LoginReturnData> rpcResponse) {
        EventBus.getDefault().registerEventListener("ACTION_H5", new EventListener() {
            @Override
            public void onEvent(Event e) {
                EventBus.getDefault().unregisterEventListener("ACTION_H5", this);
                if (e != null && e.params != null) {
                    String json = (String) e.params.get("PARAM_LOGIN_PARAM");
                    String result = (String) e.params.get("result");
                    switch (result == null ? "" : result) {
                        case "success":
                            if (callback != null && !TextUtils.isEmpty(json)) {
                                // A JSON string that parses to null still yields a blank
                                // LoginParam, so token login is always attempted.
                                LoginParam loginParam = JSON.parseObject(json, LoginParam.class);
                                if (loginParam == null) {
                                    loginParam = new LoginParam();
                                }
                                invokeTokenLoginRpc(loginParam, callback);
                            } else {
                                LogAdapter.e(TAG, "navToWebViewPage onEvent RESULT_SUCCESS, but callback is " + callback + "; json is " + json);
                            }
                            break;
                        case "cancel":
                            if (callback != null) {
                                callback.onCancel();
                            }
                            break;
                        case "cnlogin_success":
                            if (callback != null) {
                                callback.onSucceed(null);
                            }
                            break;
                        case "cnlogin_fail":
                            if (callback != null) {
                                callback.onFail(null);
                            }
                            break;
                        default:
                            if (callback != null) {
                                callback.onFail(new RpcTaskException<LoginReturnData>(604, LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
                            }
                            break;

                    }
                } else {
                    if (callback != null) {
                        callback.onFail(new RpcTaskException<LoginReturnData>(605, LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
                    }
                }

            }
        });
        String url = loginReturnData.h5Url;
        // The caller's param is mutated in place when given. The reply's scene and token replace
        // the old ones, and the previous query string is cleared.
        LoginParam webViewParam = oldLoginParam == null ? new LoginParam() : oldLoginParam;
        webViewParam.scene = loginReturnData.scene;
        webViewParam.token = loginReturnData.token;
        webViewParam.h5QueryString = null;
        // With no existing externParams, the reply's map object itself is shared. Otherwise a new
        // map holding the reply's entries replaces the old one.
        if (loginReturnData.extMap != null) {
            if (webViewParam.externParams == null) {
                webViewParam.externParams = loginReturnData.extMap;
            } else {
              webViewParam.externParams = new HashMap<String, String>();
                Set<Map.Entry<String, String>> entrySet = loginReturnData.extMap.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    webViewParam.externParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The "ACTION_H5" key passed below must match the listener key above so the page's result
        // reaches it.
        UrlParam urlParam = new UrlParam();
        urlParam.url = loginReturnData.h5Url;
        urlParam.token = loginReturnData.token;
        urlParam.scene = loginReturnData.scene;
        urlParam.loginId = loginReturnData.showLoginId;
        urlParam.loginParam = webViewParam;
        ServiceFactory.getService(NavigatorService.class).navToWebViewPage("ACTION_H5", urlParam);
    }

    /**
     * Opens the page through SNSServiceAdapter with the application context. On success, the
     * "loginData" JSON is wrapped in a synthetic "SUCCESS" reply and sent through
     * onReceiveSuccess, so it is stored exactly like a direct login. Missing data fails with 1201;
     * an adapter failure fails with 1202 and discards the adapter's own code and message.
     */
    protected void onReceiveUCCH5(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse, final CommonLoginRpcCallback commonLoginRpcCallback){
        String h5Url = (rpcResponse != null && rpcResponse.data != null) ? rpcResponse.data.h5Url : null;
        UrlParam urlParam = new UrlParam();
        urlParam.url = h5Url;
        urlParam.loginType = loginParam.nativeLoginType;
        if (rpcResponse!=null&&rpcResponse.data!=null){
            urlParam.token = rpcResponse.data.token;
            urlParam.scene = rpcResponse.data.scene;
        }
        urlParam.loginParam = loginParam;
        SNSServiceAdapter.openUrl(DataProviderFactory.getDataProvider().getApplicationContext(), urlParam, new CommonDataCallback() {
            @Override
            public void onSuccess(Map<String, String> extraInfo) {
                if(extraInfo != null){
                    String loginData = extraInfo.get("loginData");
                    if(!TextUtils.isEmpty(loginData)){
                        LoginReturnData loginReturnData = JSON.parseObject(loginData, LoginReturnData.class);
                        RpcResponse<LoginReturnData> resp = new RpcResponse<>();
                        resp.data = loginReturnData;
                        resp.action = "SUCCESS";
                        onReceiveSuccess(loginParam,resp,commonLoginRpcCallback);
                    } else {
                        if(commonLoginRpcCallback != null){
                            commonLoginRpcCallback.onFail(new RpcTaskException<LoginReturnData>(1201, LoginRpcHelper.getErrorMsg(null)));
                        }
                    }
                }else {
                    if(commonLoginRpcCallback != null){
                        commonLoginRpcCallback.onFail(new RpcTaskException<LoginReturnData>(1201, LoginRpcHelper.getErrorMsg(null)));
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if(commonLoginRpcCallback != null){
                    commonLoginRpcCallback.onFail(new RpcTaskException<LoginReturnData>(1202, LoginRpcHelper.getErrorMsg(null)));
                }
            }
        });
    }

    /**
     * Clears the caller's token first so the old one is not reused. needTaobao is set only by the
     * exact string "true". needAlert turns false when either agreement flag is exactly "false", so
     * missing flags count as shown; for example showAgreement "false" gives needAlert false.
     * Registration then runs with the reply's token.
     */
    protected void onReceiveRegister(final LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse, final CommonLoginRpcCallback callback) {
        LoginReturnData loginReturnData = rpcResponse.data;
        String tips = rpcResponse.message;
        loginParam.token = null;

        boolean needTaobao = false;
        if (loginReturnData.extMap != null) {
            String isShowTaobao = loginReturnData.extMap.get("needTaobao");
            needTaobao = "true".equals(isShowTaobao);
        }

        boolean needAlert = true;
        if (loginReturnData.extMap != null) {
            boolean noShowTaobaoAgreement = "false".equals(loginReturnData.extMap.get("showTaobaoAgreement"));
            boolean noShowAgreement = "false".equals(loginReturnData.extMap.get("showAgreement"));
            needAlert = !noShowTaobaoAgreement && !noShowAgreement;
        }

        Login2RegParam params = new Login2RegParam();
        params.h5Url = loginReturnData.h5Url;
        params.needAlert = needAlert;
        params.needTaobao = needTaobao;
        params.token = loginReturnData.token;
        params.tips = tips;
        directRegister(loginReturnData.token, callback, loginParam);
    }

    /**
     * Runs inside the constructor, so it sees only fields assigned before it there.
     */
    private TrackingModel buildTrackingModel() {
        TrackingModel model = new TrackingModel();
        model.pageName = loginViewer == null ? "" : loginViewer.getPageName();
        model.loginType = "pwdLogin";
        model.traceId = TraceUtil.generateTraceId(model.loginType, model.pageName);
        return model;
    }



    /**
     * On success, a register-success broadcast is sent with an empty map. The same param is then
     * rewritten into an SMS-register token login with scene "1012" and the current login type, and
     * token login runs with the original callback. The caller therefore sees the outcome of that
     * follow-up login, not the registration itself.
     */
    protected void directRegister(final String token, final CommonLoginRpcCallback callback, final LoginParam param) {
        if (isActive() && loginViewer != null) {
            loginViewer.showLoading();
        }

        new DirectRegisterTask(new RegisterCallback(registerPresenter) {
            @Override
            public void onSucceed(RpcResponse<RegisterCommonResponse> rpcResponse) {
                if (rpcResponse != null) {
                    if (rpcResponse.data != null) {
                        if (!TextUtils.isEmpty(rpcResponse.data.continueLoginToken)){
                            HashMap<String, String> extMap = new HashMap<>();
                            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_REGISTER_SUCCESS, extMap);
                            param.token = rpcResponse.data.continueLoginToken;
                            param.scene = "1012";
                            param.tokenType = "SMSReg";
                            param.isFamilyLoginToReg = false;
                            param.nativeLoginType = getLoginType();
                            invokeTokenLoginRpc(param, callback);
                        } else {
                            // Missing data or a missing continue token is routed through onFail
                            // with the reply's code, so loading is hidden and the callback is
                            // failed in one place.
                            onFail(new RpcTaskException<RegisterCommonResponse>(rpcResponse.code, "response's continueLoginToken is empty"));
                        }
                    } else {
                        onFail(new RpcTaskException<RegisterCommonResponse>(rpcResponse.code, "response's data is null"));
                    }
                } else {
                    // A null reply has no code of its own, so 741 is used.
                    onFail(new RpcTaskException<RegisterCommonResponse>(Integer.parseInt("741"), "response is null"));
                }
            }

            @Override
            public void onFail(RpcTaskException<RegisterCommonResponse> rpcTaskException) {
                // Re-wraps the register failure as a login failure, keeping its code and message;
                // a null exception becomes 741 with the default error message.
                LogAdapter.e(TAG, "directRegister onFail:" + (rpcTaskException == null ? null : rpcTaskException.getMsg())
                        + ";code:" + (rpcTaskException == null ? null : rpcTaskException.getCode()));
                if (isActive() && loginViewer != null) {
                    loginViewer.endLoading();
                }

                if (callback != null) {
                    callback.onFail(new RpcTaskException<LoginReturnData>(
                            rpcTaskException == null ? Integer.parseInt("741") : rpcTaskException.getCode(),
                            rpcTaskException == null ? LoginRpcHelper.getErrorMsg(null) : rpcTaskException.getMsg()));
                }
            }

            @Override
            public void onCancel() {
                // Hides loading before forwarding the cancel, so the UI is settled when the caller
                // reacts.
                if (isActive() && loginViewer != null) {
                    loginViewer.endLoading();
                }

                if (callback != null) {
                    callback.onCancel();
                }
            }
        }, token).execute();
    }

    /**
     * Both the code and the message come from LoginRpcHelper's reading of the reply.
     */
    protected void onReceiverOtherError(RpcResponse<LoginReturnData> rpcResponse, CommonLoginRpcCallback callback) {
        if (callback != null) {
            callback.onFail(new RpcTaskException<LoginReturnData>(LoginRpcHelper.getErrorCode(rpcResponse), LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
        }
    }

    /**
     * This handler and the three below only fail the callback, each with its own fixed code (1000,
     * 900, 800, 700), so the callback can tell which action type arrived.
     */
    protected void onReceiveAlertWithH5(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse, CommonLoginRpcCallback callback) {
        if (callback != null) {
            callback.onFail(new RpcTaskException<LoginReturnData>(1000, LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
        }
    }

    protected void onReceiveNotify(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse, CommonLoginRpcCallback callback) {
        if (callback != null) {
            callback.onFail(new RpcTaskException<LoginReturnData>(900, LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
        }
    }

    protected void onReceiveToast(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse, CommonLoginRpcCallback callback) {
        if (callback != null) {
            callback.onFail(new RpcTaskException<LoginReturnData>(800, LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
        }
    }

    /**
     * This overload fails the callback; the one-argument onReceiveAlert instead shows the dialog
     * itself.
     */
    protected void onReceiveAlert(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse, CommonLoginRpcCallback callback) {
        if (callback != null) {
            callback.onFail(new RpcTaskException<LoginReturnData>(700, LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
        }
    }

    /**
     * Fed into onReceiveSuccess's extInfo and into nativeLoginType before the post-registration
     * login; an empty value lets the param's own type be used instead.
     */
    protected abstract String getLoginType();

    /**
     * Single entry point for every token login: onStart, web page success and post-registration
     * retry. Subclasses can override it to change how the task is started.
     */
    protected void invokeTokenLoginRpc(LoginParam loginParam, CommonLoginRpcCallback callback) {
        new TokenLoginTask(callback, loginViewer, loginParam).execute();
    }

    /**
     * Guarded by both isActive() and a non-null viewer, so it is a no-op after teardown.
     */
    public void dismissLoading() {
        if (isActive() && loginViewer != null) {
            loginViewer.endLoading();
        }
    }

    @Override
    public void showLoading() {
        if (isActive() && loginViewer != null) {
            loginViewer.showLoading();
        }
    }

}
