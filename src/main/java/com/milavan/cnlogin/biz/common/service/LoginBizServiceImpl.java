/*
 * Implements the login business callbacks that the shared login flow calls: loading and toast
 * feedback, processing of returned login data, and routing to H5 verification, registration, token
 * login and SMS login screens. The main path is onH5. It registers a one-shot EventBus listener,
 * opens a web page through NavigatorService, and when the page reports back it either runs a
 * TokenLoginTask or reports cancel or failure to the caller's callback. The other methods hand
 * their work to LoginDataHelper, NavigatorManager, CnUserLoginActivity or CnMemberServices.
 */
package com.milavan.cnlogin.biz.common.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.constants.RegisterType;
import com.milavan.cnlogin.base.service.login.LoginBizService;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.service.login.UrlParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.LoginTasksCallback;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.base.service.sns.SNSSignInAccount;
import com.milavan.cnlogin.base.service.sns.UccTokenInfo;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberServices;
import com.milavan.cnlogin.biz.common.base.BaseActivity;
import com.milavan.cnlogin.biz.common.model.TrackingModel;
import com.milavan.cnlogin.biz.common.util.LoginDataHelper;
import com.milavan.cnlogin.biz.common.util.eventbus.Event;
import com.milavan.cnlogin.biz.common.util.eventbus.EventBus;
import com.milavan.cnlogin.biz.common.util.eventbus.EventListener;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;
import com.milavan.cnlogin.biz.login.presenter.BaseLoginPresenter;
import com.milavan.cnlogin.biz.login.presenter.CommonLoginRpcCallback;
import com.milavan.cnlogin.biz.login.rpc.task.TokenLoginTask;

import java.util.HashMap;
import java.util.Map;

public class LoginBizServiceImpl implements LoginBizService {

    /**
     * Single shared instance created when the class loads. The class keeps no per-instance state,
     * so every caller sees the same behaviour.
     */
    public static final LoginBizServiceImpl INSTANCE = new LoginBizServiceImpl();
    public static final String TAG = "loginsdk.sns";
    public static String CUSTOM_SNS_FRAGMENT_TIMEOUT = "SNSOneKeyTimeout";

    @Override
    public void showLoading(Activity activity) {
        // Only BaseActivity provides a loading UI, so any other Activity, and null, is silently
        // ignored.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    @Override
    public void dismissLoading(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).endLoading();
        }
    }

    @Override
    public void toast(String title) {
        ToastUtil.toast(title);
    }

    @Override
    public void onError(final Activity activity, RpcResponse<LoginReturnData> rpcResponse) {

    }

    @Override
    public void onLoginSuccess(SNSSignInAccount account, RpcResponse<LoginReturnData> loginRpcResponse) {
        Map<String, String> trackLoginType = new HashMap<>();
        // When account is null the tracking map stays empty and no loginType key is sent.
        if (account != null) {
            trackLoginType.put("loginType", account.snsType);
        }
        // loginRpcResponse must be non-null because its data is read without a check. The data is
        // always treated as a successful login.
        LoginDataHelper.processLoginReturnData(true, loginRpcResponse.data, trackLoginType);
    }

    @Override
    public void onH5(Activity activity, RpcResponse<LoginReturnData> rpcResponse, final UrlParam urlParam, final LoginTasksCallback<LoginReturnData> loginResultCallback) {
        // rpcResponse and its data must be non-null, since h5Url is read before the guard below.
        final String h5Url = rpcResponse.data.h5Url;
        // Returns without calling loginResultCallback, so in this case the caller never gets a
        // result.
        if (activity == null || TextUtils.isEmpty(h5Url)) {
            return;
        }
        // The listener is registered before navigating so the page's result event cannot arrive
        // unheard. It is keyed by "ACTION_H5", the same event name passed to navToWebViewPage at
        // the end of this method.
        EventBus.getDefault().registerEventListener("ACTION_H5", new EventListener() {
            @Override
            public void onEvent(Event event) {
                // Unregisters first, so this listener handles exactly one event even if more
                // arrive.
                EventBus.getDefault().unregisterEventListener("ACTION_H5", this);
                if (event != null && event.params != null) {
                    String extraParams = (String) event.params.get("PARAM_LOGIN_PARAM");
                    String result = (String) event.params.get("result");
                    // Token login continues only when the result is "success" and the login param
                    // JSON is non-empty. Any other combination goes to the cancel or failure
                    // branch.
                    if (!TextUtils.isEmpty(extraParams) && TextUtils.equals(result, "success")) {
                        LoginParam loginParam = JSON.parseObject(extraParams, LoginParam.class);
                        // Parsing can yield null, and then an empty LoginParam is used so the task
                        // still runs.
                        if (loginParam == null) {
                            loginParam = new LoginParam();
                        }
                        final TrackingModel trackingModel = new TrackingModel();
                        if (urlParam != null && urlParam.loginParam != null) {
                            trackingModel.traceId = urlParam.loginParam.traceId;
                            trackingModel.loginType = urlParam.loginType;
                        }

                        // The task's success, failure and cancel results go straight to
                        // loginResultCallback. This branch assumes that callback is non-null.
                        new TokenLoginTask(new CommonLoginRpcCallback(loginParam, new BaseLoginPresenter(null, loginParam) {
                            @Override
                            protected String getLoginType() {
                                // Falls back to "sns" as the login type when no urlParam was
                                // given.
                                return urlParam != null ? urlParam.loginType : "sns";
                            }
                        }) {
                            @Override
                            public void onSucceed(RpcResponse<LoginReturnData> loginReturnDataRpcResponse) {
                                loginResultCallback.onSuccess(loginReturnDataRpcResponse);
                            }

                            @Override
                            public void onFail(RpcTaskException<LoginReturnData> error) {
                                loginResultCallback.onFail(error);
                            }

                            @Override
                            public void onCancel() {
                                loginResultCallback.onCancel();
                            }
                        }, TrackUtil::getCurPageName, loginParam).execute();
                    } else {
                        // A "cancel" result reports onCancel and returns so a failure is not also
                        // reported. With a null callback both checks are skipped and nothing is
                        // reported.
                        if (TextUtils.equals(result, "cancel")) {
                            if (loginResultCallback != null) {
                                loginResultCallback.onCancel();
                                return;
                            }
                        }
                        if (loginResultCallback != null) {
                            // Code 604 covers events that arrive with params but are neither a
                            // usable success nor a cancel.
                            loginResultCallback.onFail(new RpcTaskException<LoginReturnData>(604, "", rpcResponse));

                        }
                    }
                } else {
                    if (loginResultCallback != null) {
                        // Code 605 covers an event that is null or has no params.
                        loginResultCallback.onFail(new RpcTaskException<LoginReturnData>(605, "", rpcResponse));
                    }
                }
            }
        });
        // Builds the parameters for the web page. The tokenType is "SNS", and the token, scene,
        // extra map and site come from the response data. The page is also told to report a login
        // failure if the user cancels it.
        LoginParam param = new LoginParam();
        if (urlParam != null) {
            param.nativeLoginType = urlParam.loginType;
            if (urlParam.loginParam != null) {
                param.traceId = urlParam.loginParam.traceId;
            }
        }
        param.tokenType = "SNS";
        param.token = rpcResponse.data.token;
        param.scene = rpcResponse.data.scene;
        param.externParams = rpcResponse.data.extMap;
        param.sendLoginFailWhenWebviewCancel = true;
        param.loginSite = rpcResponse.data.site;
        // Navigation goes through NavigatorService rather than the activity argument, which is
        // used only for the null check above.
        ServiceFactory.getService(NavigatorService.class).navToWebViewPage(h5Url, "ACTION_H5", param, rpcResponse.data);
    }

    @Override
    public void onRegBind(Activity activity, String token) {
        // The token is not passed on. This always opens the SMS registration page.
        NavigatorManager.getInstance().navToRegisterPage(activity, RegisterType.SMS);
    }

    @Override
    public void onTokenLogin(Activity activity, String token, String tokenType) {
        if (activity == null) {
            return;
        }
        // Only CnUserLoginActivity can take this hand-off. Any other activity makes the call a
        // no-op.
        if (activity instanceof CnUserLoginActivity) {
            CnUserLoginActivity cnUserLoginActivity = (CnUserLoginActivity) activity;
            Intent intent = new Intent();

            LoginParam extraParam = new LoginParam();
            extraParam.token = token;
            extraParam.scene = "1045";
            extraParam.loginSite = DataProviderFactory.getDataProvider().getSite().siteId;
            // The token, fixed scene and current site are serialized and attached under
            // "PARAM_LOGIN_PARAM" for gotoLoginFragmentFromGuide.
            String extraParamJson = JSON.toJSONString(extraParam);
            intent.putExtra("PARAM_LOGIN_PARAM", extraParamJson);

            cnUserLoginActivity.gotoLoginFragmentFromGuide(intent);
        }
    }

    @Override
    public void onSMSLogin(Activity activity, SNSSignInAccount account) {
        if (activity == null) {
            return;
        }
        LoginParam param = new LoginParam();
        // account must be non-null because it is dereferenced without a check.
        param.snsToken = account.token;
        param.snsType = account.snsType;
        param.bindProtocolUrl = account.bindProtocolUrl;
        param.supportOverseaMobile = account.supportOverseaMobile;
        // Passes false where navToLoginPage passes launchPassGuide, and true for the last flag,
        // which navToLoginPage always sets to false.
        activity.startActivity(CnUserLoginActivity.getCallingIntent(activity, JSON.toJSONString(param), false, true));
    }

    @Override
    public void processLoginReturnData(boolean loginSuccess, LoginReturnData loginReturnData, Map<String, String> extraParam) {
        // Public pass-through to the same helper that onLoginSuccess uses, for callers that
        // already know the success flag.
        LoginDataHelper.processLoginReturnData(loginSuccess, loginReturnData, extraParam);
    }

    @Override
    public void getUccToken(RpcCallback2<UccTokenInfo> uccTokenRpcCallback2) {
        // The result is delivered asynchronously through the given callback, not returned.
        CnMemberServices.getUserCenterService().getUccToken(uccTokenRpcCallback2);
    }

    @Override
    public String getLoginActivityName() {
        // Returns the class name so callers can identify or target the login activity without
        // referencing the class.
        return CnUserLoginActivity.class.getName();
    }
}
