/*
 * Takes the account produced by a third-party sign-in, sends it to the server through an SNSTask
 * RPC, and turns the server's answer into one outcome: finished login, a toast, an H5 page, an
 * alert, or further handling of an SNS-specific failure. onSucceed shows a loading indicator and
 * starts the task. Every RPC callback goes to handleLoginResult, which hides the indicator and
 * dispatches on the response's action and then its codeGroup. Failures and cancellations end in a
 * BroadCastHelper broadcast, and most branches also record a tracking event through snsTokenUT.
 * The LoginBizService from ServiceFactory performs the UI and login steps.
 */
package com.milavan.cnlogin.bind.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.basic.BaseViewer;
import com.milavan.cnlogin.base.basic.CommonDataCallback;
import com.milavan.cnlogin.base.service.login.LoginBizAdapter;
import com.milavan.cnlogin.base.service.login.LoginBizService;
import com.milavan.cnlogin.base.service.login.LoginFrom;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.UrlParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.LoginTasksCallback;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.base.service.sns.SNSPlatform;
import com.milavan.cnlogin.base.service.sns.SNSServiceAdapter;
import com.milavan.cnlogin.base.service.sns.SNSSignInAccount;
import com.milavan.cnlogin.base.service.sns.SNSSignInListener;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.tools.TraceUtil;
import com.milavan.cnlogin.base.utils.ut.UserTrackAdapter;
import com.milavan.cnlogin.bind.R;
import com.milavan.cnlogin.bind.entity.AlertModel;
import com.milavan.cnlogin.bind.entity.SNSReturnData;
import com.milavan.cnlogin.bind.presenter.SNSAuth;
import com.milavan.cnlogin.bind.rpc.SNSTask;
import com.milavan.cnlogin.bind.rpc.SnsBindTask;
import com.milavan.cnlogin.bind.rpc.response.ExtraBindResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权逻辑
 */
public class SNSInnerListener implements SNSSignInListener {

    @Override
    public void onSucceed(final Activity activity, final SNSSignInAccount account) {

        // The loading call is posted through Coordinator rather than run inline; it is dismissed
        // only from handleLoginResult once the task answers.
        if (activity != null && account != null) {
            Coordinator.post(() -> ServiceFactory.getService(LoginBizService.class).showLoading(activity));
        }

        if (account != null) {
            // Success, system error and business error all go to the same handler, which reads
            // action and codeGroup from the response itself instead of relying on which callback
            // fired.
            new SNSTask(new RpcCallback<LoginReturnData>() {
                @Override
                public void onSuccess(RpcResponse<LoginReturnData> rpcResponse) {
                    handleLoginResult(activity, account, rpcResponse);
                }

                @Override
                public void onSystemError(RpcResponse<LoginReturnData> rpcResponse) {
                    handleLoginResult(activity, account, rpcResponse);
                }

                @Override
                public void onError(RpcResponse<LoginReturnData> rpcResponse) {
                    handleLoginResult(activity, account, rpcResponse);
                }
            }, account).execute();
        } else {
            BroadCastHelper.sendLoginFailBroadcast(702, "");
        }
    }

    /**
     * The first matching branch wins, and codeGroup is checked only after every recognised action,
     * so action 'TOAST' with codeGroup 'snsFailed' becomes a toast and never reaches
     * handleSNSFailCase. The whole body runs inside a try, so any exception becomes a toast plus
     * failure broadcast 703 'exception'.
     */
    private void handleLoginResult(final Activity activity, final SNSSignInAccount account, RpcResponse<LoginReturnData> rpcResponse) {
        
        // Dismissed first, before any branch, so the indicator from onSucceed is gone whatever the
        // outcome.
        if (activity != null) {
            ServiceFactory.getService(LoginBizService.class).dismissLoading(activity);
        }

        try {
            // Set before dispatch so that the login flows started below see the origin that
            // matches account.snsType.
            setLoginFrom(account.snsType);

            // A null response counts as a network failure: tracked as 'Other' with code -1,
            // broadcast as 704, and toasted when there is an activity.
            if (rpcResponse == null) {
                snsTokenUT(rpcResponse, "Page_Account_Extend", "Other");
                BroadCastHelper.sendLoginFailBroadcast(704, "sns auth code login with empty response");
                if (activity != null) {
                    ServiceFactory.getService(LoginBizService.class)
                            .toast(ResourceUtil.getString(R.string.cnUserBase_network_error));
                }
                return;
            }

            String action = rpcResponse.action;
            String codeGroup = rpcResponse.codeGroup;
            String responseMessage = rpcResponse.message;

            // The fallback is used only by the toast branches; ALERT and the final failure
            // broadcast still pass the raw rpcResponse.message.
            if (TextUtils.isEmpty(responseMessage)) {
                responseMessage = ResourceUtil.getString(R.string.cnUserBase_network_error);
            }

            //走标准登录流程
            if ("SUCCESS".equals(action) && rpcResponse.data != null) {

                // Completion is handed to onLoginSuccess with the account and response; this
                // branch sends no tracking event or broadcast itself.
                if (activity != null) {
                    ServiceFactory.getService(LoginBizService.class).onLoginSuccess(account,rpcResponse);
                }

            } else if ("TOAST".equalsIgnoreCase(action)) {
                //弹出 toast 信息
                snsTokenUT(rpcResponse, "Page_Account_Extend", "Other");
                if (activity != null) {
                    ServiceFactory.getService(LoginBizService.class).toast(responseMessage);
                }
                // The toast needs an activity, but failure broadcast 703 is sent in either case.
                BroadCastHelper.sendLoginFailBroadcast(703, responseMessage);
            } else if ("H5".equals(action) && rpcResponse.data != null) {
                // The trace id comes from convertSnsTypeToLoginType, so a snsType of 'X' gives a
                // login type of 'xLogin' for the 'Page_Account_Extend' trace.
                snsTokenUT(rpcResponse, "Page_Account_Extend", "h5");
                //H5 页面  根据服务端的返回参数打开 H5 页面
                UrlParam urlParam = new UrlParam();
                urlParam.loginType = account.snsType;
                LoginParam loginParam = new LoginParam();
                loginParam.traceId = TraceUtil.generateTraceId(convertSnsTypeToLoginType(account.snsType), "Page_Account_Extend");
                urlParam.loginParam = loginParam;

                // Only failure and cancellation need handling here. A failure with no exception
                // object is reported through onError as code 702 with an empty message.
                LoginTasksCallback callback = new LoginTasksCallback<LoginReturnData>() {

                    @Override
                    public void onFail(RpcTaskException<LoginReturnData> exception) {
                        SNSInnerListener.this.onError(activity, account.snsType,exception == null ? 702 :exception.getCode()
                                , exception == null ? "" : exception.getMsg());
                    }

                    @Override
                    public void onCancel() {
                        // onCanceld forwards to onCancel, so cancellation ends in the '701' cancel
                        // broadcast.
                        onCanceld(activity, account.snsType);
                    }

                    @Override
                    public void onSuccess(RpcResponse<LoginReturnData> rpcResponse) {
                        //H5登录在回调里，已经做了统一登录处理逻辑
                    }
                };


                // Without an activity the H5 page is not opened, and no broadcast is sent for this
                // response.
                if (activity != null) {
                    ServiceFactory.getService(LoginBizService.class).onH5(activity,rpcResponse, urlParam, callback);
                }

            } else if ("ALERT_WITH_H5".equals(action)) {
                // Unlike the H5 branch, the page opens only after the user confirms the alert, and
                // this UrlParam carries no loginType. If the activity is not a BaseViewer, no
                // dialog is shown and the listener is never used.
                snsTokenUT(rpcResponse, "Page_Account_Extend", "alert_with_h5");
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (activity != null) {
                            UrlParam urlParam = new UrlParam();
                            LoginParam loginParam = new LoginParam();
                            // The trace id is generated when the user confirms, not when the
                            // response arrives.
                            loginParam.traceId = TraceUtil.generateTraceId(convertSnsTypeToLoginType(account.snsType), "Page_Account_Extend");
                            urlParam.loginParam = loginParam;

                            ServiceFactory.getService(LoginBizService.class).onH5(activity,rpcResponse, urlParam, new LoginTasksCallback<LoginReturnData>() {

                                @Override
                                public void onFail(RpcTaskException<LoginReturnData> exception) {
                                    SNSInnerListener.this.onError(activity, account.snsType, exception == null ? 702 : exception.getCode(), exception == null ? "" : exception.getMsg());
                                }

                                @Override
                                public void onCancel() {
                                    onCanceld(activity, account.snsType);
                                }

                                @Override
                                public void onSuccess(RpcResponse<LoginReturnData> rpcResponse) {
                                    //H5登录在回调里，已经做了统一登录处理逻辑
                                }
                            });
                        }
                    }
                };
                // Only a confirm button is offered; the negative label and listener are passed as
                // null.
                if (activity != null && activity instanceof BaseViewer) {
                    ((BaseViewer)activity).alert("", rpcResponse.message, ResourceUtil.getString(R.string.cnUserBase_confirm), onClickListener, null, null);
                }
            } else if ("UCC_H5".equals(action) && rpcResponse.data != null) {
                // h5Url, token and scene from the response data are copied into the UrlParam for
                // SNSServiceAdapter.openUrl. An empty h5Url or a missing activity leads to nothing
                // further.
                snsTokenUT(rpcResponse, "Page_Account_Extend", "ucc_h5");
                final String url = rpcResponse.data.h5Url;
                UrlParam urlParam = new UrlParam();
                urlParam.loginType = account.snsType;
                urlParam.token = rpcResponse.data.token;
                urlParam.scene = rpcResponse.data.scene;
                urlParam.url = url;
                if (!TextUtils.isEmpty(url)) {
                    if (activity != null) {

                        SNSServiceAdapter.openUrl(activity, urlParam, new CommonDataCallback() {
                            @Override
                            public void onSuccess(Map<String, String> data) {

                                // The result counts as a login only if it carries a non-empty
                                // 'loginData' string. A null map or an empty value is broadcast as
                                // failure 702 with an empty message.
                                if (data != null) {
                                    String loginDataStr = data.get("loginData");
                                    if (!TextUtils.isEmpty(loginDataStr)) {

                                        Map<String, String> argsMap = new HashMap<String, String>();
                                        Log.e("login.LoginThreadHelper", "loginType=" + urlParam.loginType);
                                        // loginType is forwarded only when set; in this branch it
                                        // is account.snsType.
                                        if (!TextUtils.isEmpty(urlParam.loginType)) {
                                            argsMap.put("loginType",urlParam.loginType);
                                        }
                                        
                                        // The page's login data is parsed with fastjson and passed
                                        // to LoginBizAdapter.processLoginReturnData, which takes
                                        // the place of onLoginSuccess for this path.
                                        LoginReturnData loginReturnData = JSON.parseObject(loginDataStr, LoginReturnData.class);
                                        LoginBizAdapter.processLoginReturnData(true, loginReturnData, argsMap);

                                    } else {
                                        //处理登录异常.
                                        BroadCastHelper.sendLoginFailBroadcast(702, "");
                                    }
                                } else {
                                    //处理登录异常
                                    BroadCastHelper.sendLoginFailBroadcast(702, "");
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // Codes 10003, 10004, 15 and 1403 are reported as cancellation
                                // (701, 'user cancel') with no toast. Any other code is broadcast
                                // as-is and its message is toasted; for example, code 500 gives
                                // broadcast(500, msg) plus a toast.
                                if (code != 10003 && code != 10004 && code != 15
                                        && code != 1403) {
                                    BroadCastHelper.sendLoginFailBroadcast(code, msg);
                                    if (activity != null) {
                                        ServiceFactory.getService(LoginBizService.class).toast(msg);
                                    }
                                } else {
                                    BroadCastHelper.sendLoginFailBroadcast(701, "user cancel");
                                }
                            }
                        });

                    }
                }

            } else if ("ALERT".equals(action)) {
                // The failure broadcast is sent only from the click listener, so when the activity
                // is not a BaseViewer no dialog appears and no failure broadcast is sent.
                snsTokenUT(rpcResponse, "Page_Account_Extend", "Alert");

                if (activity != null && activity instanceof BaseViewer) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //点确定或取消，直接通知登陆异常
                            BroadCastHelper.sendLoginFailBroadcast(703, rpcResponse.message);
                        }
                    };

                    ((BaseViewer) activity).alert("", rpcResponse.message, ResourceUtil.getString(R.string.cnUserBase_confirm), onClickListener,
                            ResourceUtil.getString(R.string.cnUserBase_cancel), onClickListener);
                }
            } else if ("snsFailed".equals(codeGroup) && rpcResponse.data != null) {  //失败的分支
                // Reached only when no recognised action matched. handleSNSFailCase reads the next
                // step from data.extMap.
                handleSNSFailCase(activity, rpcResponse, account, "Page_Account_Extend");
            } else {
                // This fallback covers every other action. The toast uses the fallback message,
                // while the broadcast carries the raw code and message.
                snsTokenUT(rpcResponse, "Page_Account_Extend", "Other");

                if (activity != null) {
                    ServiceFactory.getService(LoginBizService.class).toast(responseMessage);
                }

                //其他未识别的错误
                BroadCastHelper.sendLoginFailBroadcast(rpcResponse.code, rpcResponse.message);
            }
        } catch (Throwable throwable) {
            // A throw from any branch, including JSON parsing or a service call, still ends in a
            // failure outcome.
            throwable.printStackTrace();
            if (activity != null) {
                ServiceFactory.getService(LoginBizService.class).toast(ResourceUtil.getString(R.string.cnUserBase_network_error));
            }
            BroadCastHelper.sendLoginFailBroadcast(703, "exception");
        }

    }

    /**
     * Used by the H5 callbacks; it only forwards to onCancel, which ignores both arguments.
     */
    public void onCanceld(Activity activity, final String snsType) {
        onCancel(activity, snsType);
    }

    /**
     * The cancel code is passed as the string '701', unlike the int codes used for failure
     * broadcasts.
     */
    @Override
    public void onCancel(Activity activity, String snsType) {
        // push broadcast
        BroadCastHelper.sendCancelBroadcast("701", "用户取消");
    }

    /**
     * The toast is skipped when the activity is null or finishing, but the failure broadcast with
     * the given code and message is always sent.
     */
    @Override
    public void onError(Activity activity, String snsType, int errorCode, String errorMsg) {

        if (activity != null && !activity.isFinishing()) {
            ServiceFactory.getService(LoginBizService.class).toast(errorMsg);
        }
        BroadCastHelper.sendLoginFailBroadcast(errorCode, errorMsg);

    }

    /**
     * Before branching, the account is given supportOverseaMobile and bindProtocolUrl from extMap,
     * so the flows that receive the account carry them; parseBoolean yields false for a missing
     * key. Missing data or extMap is reported as 705 with a network-error toast and an 'Other'
     * tracking event.
     */
    private void handleSNSFailCase(final Activity activity, RpcResponse<LoginReturnData> rpcResponse, SNSSignInAccount account, String pageName) {
        if (rpcResponse.data != null && rpcResponse.data.extMap != null) {
            //第三方登录授权失败，根据返回结果的code来决定接下来的操作
            account.supportOverseaMobile = Boolean.parseBoolean(rpcResponse.data.extMap.get("supportOverseaCountry"));
            account.bindProtocolUrl = rpcResponse.data.extMap.get("bindProtocolUrl");

            final String snsUserStr = rpcResponse.data.extMap.get("snsUserInfo");
            final String snsAuthResultCode = rpcResponse.data.extMap.get("snsResultCode");
            final String snsToken = rpcResponse.data.extMap.get("snsToken");
            // The 'token' entry is the session id that SnsBindTask sends in the bind branch below.
            final String alipayH5SessionId = rpcResponse.data.extMap.get("token");

            // Both the result code and snsUserInfo are required, even for branches that never read
            // snsUserInfo, such as SNS_TO_SMSLOGIN.
            if (snsAuthResultCode != null && snsUserStr != null) {

                if ("NEED_COMPLETION_FOR_REGISTER_BIND".equals(snsAuthResultCode) //第三方授权成功，但需要补充用户信息
                        || "NO_EMAIL_NEED_REGISTER_BIND".equals(snsAuthResultCode) //没有邮箱地址，让用户填写邮箱地址注册
                        || "CONFLICT_FOR_REGISTER_BIND".equals(snsAuthResultCode)) { //与已有用户冲突
                    // The user info is parsed into SNSReturnData, and its names, email and openId
                    // are copied into the account. The whole account is then serialised to JSON
                    // for onRegBind. 'RegisterToBind' is tracked whether or not the parse
                    // succeeded.
                    SNSReturnData snsUser = JSON.parseObject(snsUserStr, SNSReturnData.class);
                    if (snsUser != null) {
                        account.firstName = snsUser.firstName;
                        account.lastName = snsUser.lastName;
                        account.email = snsUser.email;
                        account.userId = snsUser.openId;

                        ServiceFactory.getService(LoginBizService.class).onRegBind(activity,JSON.toJSONString(account));
                    } else {
                        //弹出错误信息
                        ServiceFactory.getService(LoginBizService.class).toast(ResourceUtil.getString(R.string.cnUserBase_network_error));
                        // The broadcast message is the result code itself rather than a server
                        // message.
                        BroadCastHelper.sendLoginFailBroadcast(703, snsAuthResultCode);
                    }
                    snsTokenUT(rpcResponse, pageName, "RegisterToBind");
                } else if ("ALIPAY_AUTH_LOGIN".equals(snsAuthResultCode)) { //触发支付宝授权登录
                    // Starts a new sign-in on SNSPlatform.PLATFORM_ALIPAY through SNSAuth; this
                    // branch sends no tracking event or broadcast.
                    SNSAuth.getInstance().signIn(SNSPlatform.PLATFORM_ALIPAY, activity);
                } else if ("ALERT_CONFIRM".equals(snsAuthResultCode)) {
                    String dialogContent = rpcResponse.data.extMap.get("dialogContent");
                    //弹框
                    AlertModel dialogContentModel = null;
                    // Malformed dialogContent is caught here, so it falls back to the toast below
                    // instead of reaching the outer catch.
                    try {
                        dialogContentModel = JSON.parseObject(dialogContent, AlertModel.class);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }

                    if (dialogContentModel != null && activity instanceof BaseViewer) {
                        ((BaseViewer)activity).alert(dialogContentModel.title, dialogContentModel.content,
                                ResourceUtil.getString(R.string.cnUserBase_iKnow), null, null, null);
                    } else {
                        // The toast shows the raw dialogContent when present and the server
                        // message otherwise. This path is also taken when the activity is not a
                        // BaseViewer.
                        String showContent = TextUtils.isEmpty(dialogContent) ? rpcResponse.message : dialogContent;
                        ServiceFactory.getService(LoginBizService.class).toast(showContent);
                    }

                } else if ("GO_BIND_ALIPAY".equals(snsAuthResultCode) || "GO_UNBIND_AND_BIND_ALIPAY".equals(snsAuthResultCode)) {
                    snsTokenUT(rpcResponse, pageName, snsAuthResultCode);
                    String dialogTitle = rpcResponse.data.extMap.get("dialogTitle");
                    String dialogContent = rpcResponse.data.extMap.get("dialogContent");
                    // The confirm label depends on the code: bind for GO_BIND_ALIPAY and rebind
                    // for GO_UNBIND_AND_BIND_ALIPAY.
                    String confirmText = "GO_BIND_ALIPAY".equals(snsAuthResultCode) ? ResourceUtil.getString(R.string.cnUserBind_alipay_bind) : ResourceUtil.getString(R.string.cnUserBind_alipay_rebind);
                    DialogInterface.OnClickListener onClickListener = null;
                    DialogInterface.OnClickListener onCancelListener = null;

                    // Without a BaseViewer activity no dialog appears and both listeners stay
                    // null.
                    if (activity != null && activity instanceof BaseViewer) {
                        onClickListener = (dialogInterface, which) -> {
                            // On confirm, SnsBindTask sends the extMap 'token' session id. A
                            // response with data supplies trustLoginToken and scene for
                            // onTokenLogin; anything else goes to the callback's error path.
                            new SnsBindTask(new RpcCallback<ExtraBindResult>() {
                                @Override
                                public void onSuccess(RpcResponse<ExtraBindResult> rpcResponse) {
                                    if (rpcResponse != null) {
                                        if (rpcResponse.data != null) {
                                            String trustLoginToken = rpcResponse.data.trustLoginToken;
                                            String scene = rpcResponse.data.scene;
                                            ServiceFactory.getService(LoginBizService.class).onTokenLogin(activity,trustLoginToken,scene);
                                        } else {
                                            // This is the callback's own one-argument onError, not
                                            // SNSInnerListener.onError, so it only toasts and
                                            // sends no broadcast.
                                            onError(rpcResponse);
                                        }
                                    } else {
                                        onError(rpcResponse);
                                    }
                                }

                                @Override
                                public void onSystemError(RpcResponse rpcResponse) {
                                    onError(rpcResponse);
                                }

                                @Override
                                public void onError(RpcResponse rpcResponse) {
                                    // Shows the server message, or the auth-fail string when the
                                    // response is null or its message is empty.
                                    ServiceFactory.getService(LoginBizService.class).toast(TextUtils.isEmpty(rpcResponse == null ? null : rpcResponse.message) ? ResourceUtil.getString(R.string.cnUserBind_auth_fail) : rpcResponse.message);
                                }
                            }, alipayH5SessionId).execute();
                        };
                            
                        // The cancel listener does nothing, so cancelling this dialog sends no
                        // broadcast.
                        onCancelListener = (dialogInterface, which) -> {

                        };

                        ((BaseViewer)activity).alert(dialogTitle, dialogContent, confirmText, onClickListener,
                                ResourceUtil.getString(R.string.cnUserBase_cancel), onCancelListener);
                    }
                    
                } else if ("SNS_TO_SMSLOGIN".equals(snsAuthResultCode)) {
                    // The server's snsToken replaces the account's token before the account is
                    // handed to the SMS login flow.
                    account.token = snsToken;
                    if (activity != null) {
                        ServiceFactory.getService(LoginBizService.class).onSMSLogin(activity,account);
                    }
                } else {
                    //弹出错误信息
                    ServiceFactory.getService(LoginBizService.class).toast(ResourceUtil.getString(R.string.cnUserBase_network_error));
                    // An unrecognised result code is handled like missing data: a network-error
                    // toast, broadcast 705, and an 'Other' tracking event.
                    BroadCastHelper.sendLoginFailBroadcast(705, "sns auth code login with empty return value");
                    snsTokenUT(rpcResponse, pageName, "Other");
                }
            } else {
                //弹出错误信息
                ServiceFactory.getService(LoginBizService.class).toast(ResourceUtil.getString(R.string.cnUserBase_network_error));
                BroadCastHelper.sendLoginFailBroadcast(705, "sns auth code login with empty return value");
                snsTokenUT(rpcResponse, pageName, "Other");
            }
        } else {
            //弹出错误信息
            ServiceFactory.getService(LoginBizService.class).toast(ResourceUtil.getString(R.string.cnUserBase_network_error));
            BroadCastHelper.sendLoginFailBroadcast(705, "sns auth code login with empty return value");
            snsTokenUT(rpcResponse, pageName, "Other");
        }
    }

    /**
     * Sends a 'SNS_LoginResult' event for pageName with the response code as a string, or '-1' for
     * a null response, and the outcome label under 'result'. For example, code 1001 with result
     * 'h5' gives the argument '1001' and the map {result=h5}.
     */
    private void snsTokenUT(RpcResponse<LoginReturnData> rpcResponse, String pageName, String result) {
        Map<String, String> utParams = new HashMap<String, String>();
        utParams.put("result", result);
        UserTrackAdapter.sendUT(pageName, "SNS_LoginResult",
                String.valueOf(rpcResponse != null ? rpcResponse.code : -1), null, utParams);
    }

    /**
     * sns 类型转为登录类型，例如 taobao -> taobaoLogin
     */
    private String convertSnsTypeToLoginType(String loginType) {
        // A null or empty type yields an empty string rather than 'Login'. toLowerCase uses the
        // default locale.
        if (TextUtils.isEmpty(loginType)) {
            return "";
        }
        return loginType.toLowerCase() + "Login";
    }

    /**
     * 根据 sns 平台信息更改 loginform
     */
    private void setLoginFrom(String snsType) {
        // Only the PLATFORM_ALIPAY name and TaobaoSignInHelper.SNS_TYPE change the login origin,
        // to '7' and '6'. Any other type leaves the previously set value in place.
        if (SNSPlatform.PLATFORM_ALIPAY.name.equals(snsType)) {
            LoginFrom.setCurrentLoginFrom("7");
        } else if (TaobaoSignInHelper.SNS_TYPE.equals(snsType)) {
            LoginFrom.setCurrentLoginFrom("6");
        } 
    }
}
