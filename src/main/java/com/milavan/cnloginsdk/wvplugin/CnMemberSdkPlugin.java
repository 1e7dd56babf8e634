/*
 * Routes bridge actions from SDK web pages to native account features: mtop requests, closing the
 * page, SDK version, session info, protocol links, security center, real-person auth, mobile
 * change, avatar update and third-party authorization. execute dispatches on the action string to
 * one private handler per action and returns that handler's boolean, with false meaning unhandled.
 * Most handlers answer through the WVCallBackContext, some at once and some later from an
 * asynchronous callback. Several handlers finish mContext when it is an Activity. modifyMobile and
 * updateAvatar also park the callback in static fields (CNSDKConfig.modifyMobileCallback,
 * UpdateAvatarActivity.callBack).
 */
package com.milavan.cnloginsdk.wvplugin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.utils.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.RPSDK;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.R;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.config.CNEvnEnum;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.config.CnMemberConfig;
import com.milavan.cnloginsdk.constant.CnConstant;
import com.milavan.cnloginsdk.core.CnMemberRpAuth;
import com.milavan.cnloginsdk.model.AlipayAuthorizeListener;
import com.milavan.cnloginsdk.model.AlipayAuthorizeResult;
import com.milavan.cnloginsdk.model.CnMemberRpAuthCallback;
import com.milavan.cnloginsdk.network.CnJsBridgeMtopSendService;
import com.milavan.cnloginsdk.network.callback.CnLogoutCallback;
import com.milavan.cnloginsdk.network.callback.MtopCompletionCallback;
import com.milavan.cnloginsdk.network.callback.SeizeMobileLogoutCallback;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.milavan.cnloginsdk.ui.activity.UpdateAvatarActivity;
import com.milavan.cnloginsdk.ui.activity.WebViewActivity;
import com.milavan.cnloginsdk.ui.fragment.CnAlertDialog;
import com.milavan.cnloginsdk.utils.AlipayAuthorizeHelper;
import com.milavan.cnloginsdk.utils.CnProtocolUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.membercenter.security.AccountSecurityJSbridge;

import java.util.HashMap;
import java.util.Map;

public class CnMemberSdkPlugin extends WVApiPlugin {

    private final static String TAG = "CnMemberSdkPlugin";

    /**
     * 1.API的入参， 对mtop接口的唯一标识
     */
    private static final String API = "api";

    /**
     * 2. API的版本号
     */
    private static final String VERSION = "v";

    /**
     * 3.API 需要的数据 {}格式的json字符串
     */
    private static final String DATA = "data";

    /**
     * 4.是否需要登录身份
     */
    private static final String ECODE = "ecode";

    /**
     * 发送mtop请求
     */
    private static final String SEND_MTOP_REQUEST = "sendMtopRequest";

    /**
     * 关闭WebView当前页面
     */
    private static final String CLOSE_WEB_VIEW_PAGE = "closeCurPage";

    /**
     * 返回cnloginsdk的版本号
     */
    private static final String GET_SDK_VERSION = "getSdkVersion";

    /**
     * 主动打开安全设置中心
     */
    private static final String OPEN_ACCOUNT_SECURITY_CENTER = "openAccountSecurityCenter";

    /**
     * 实名认证结果通知
     */
    private static final String NOTIFY_RP_AUTH_RESULT = "notifyRpAuthResult";

    /**
     * 获取服务协议
     */
    private static final String GET_SERVICE_AGREEMENT = "getServiceAgreement";

    /**
     * 实名认证失败
     */
    private static final int RP_AUTH_FAILED_CODE = 2;

    /**
     * 菜鸟服务协议
     */
    private static final String SERVICE_AGREEMENT_TYPE = "serviceAgreement";

    /**
     * 获取隐私协议
     */
    private static final String GET_PRIVACY_POLICY = "getPrivacyPolicy";

    /**
     * 菜鸟隐私协议
     */
    private static final String PRIVACY_POLICY_TYPE = "privacyPolicy";

    /**
     * 账号注销成功的通知
     */
    private static final String NOTIFY_ACCOUNT_DELETE = "notifyAccountDelete";

    /**
     * 账号抢占手机号结果
     */
    private static final String NOTIFY_SEIZE_MOBILE_RESULT = "notifySeizeMobileResult";

    /**
     * Value of the "type" param in notifySeizeMobileResult that selects the mobile-updated dialog;
     * any other value shows the retry-login dialog.
     */
    private static final int SEIZE_MOBILE_TYPE_USE_NEW = 1;

    /**
     * 支付宝授权
     */
    private static final String NOTIFY_ALIPAY_AUTHORIZE = "callAlipayAuth";

    /**
     * 获取当前SDK使用的session信息
     */
    private static final String GET_FULL_INFO = "getSessionInfo";

    /**
     * Sent as the platform field in a successful getSessionInfo reply.
     */
    private static final String PLATFORM = "Android";

    /**
     * 修改手机号
     */
    private static final String MODIFY_MOBILE = "modifyMobile";

    /**
     * 实名认证
     */
    private static final String RP_AUTH = "rpAuth";

    /**
     * 更新头像
     */
    private static final String UPDATE_AVATAR = "updateAvatar";

    /**
     * 安全中心Action
     */
    private final static String ACCOUNT_SECURITY_ACTION = "accountSecurityAction";

    /**
     * Each case maps one action name to its handler and keeps its return value.
     * notifyAccountDelete is handled inline. Unknown actions fall to default and return false.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean handlerResult = true;
        switch (action) {
            case SEND_MTOP_REQUEST:
                handlerResult = handleSendMtopRequest(params, callbackContext);
                break;
            case CLOSE_WEB_VIEW_PAGE:
                handlerResult = closeWebViewCurrentPage(callbackContext);
                break;
            case GET_SDK_VERSION:
                handlerResult = getCnLoginSdkVersion(callbackContext);
                break;
            case OPEN_ACCOUNT_SECURITY_CENTER:
                handlerResult = openAccountSecurityCenter(callbackContext);
                break;
            // notifyRpAuthResult goes to openSeizeMobileWebView, which may send a failed
            // real-person auth on to the seize-mobile page before answering.
            case NOTIFY_RP_AUTH_RESULT:
                handlerResult = openSeizeMobileWebView(params, callbackContext);
                break;
            case NOTIFY_SEIZE_MOBILE_RESULT:
                handlerResult = seizeMobileResultHandler(params, callbackContext);
                break;
            case GET_SERVICE_AGREEMENT:
                handlerResult = putProtocolConfig(SERVICE_AGREEMENT_TYPE, callbackContext);
                break;
            case GET_PRIVACY_POLICY:
                handlerResult = putProtocolConfig(PRIVACY_POLICY_TYPE, callbackContext);
                break;
            case NOTIFY_ACCOUNT_DELETE:
                // The local broadcast reaches only receivers registered in this app process for
                // the CN_ACCOUNT_DELETE action name; success is sent without waiting for them.
                Intent intent = new Intent(CNLoginAction.CN_ACCOUNT_DELETE.name());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                callbackContext.success();
                break;
            case NOTIFY_ALIPAY_AUTHORIZE:
                handlerResult = notifyAlipayAuthorize(callbackContext);
                break;
            case GET_FULL_INFO:
                handlerResult = getFullInfo(callbackContext);
                break;

            case RP_AUTH:
                handlerResult = rpAuth(callbackContext);
                break;

            case MODIFY_MOBILE:
                handlerResult = modifyMobile(callbackContext);
                break;

            case UPDATE_AVATAR:
                handlerResult = updateAvatar(callbackContext);
                break;

            default:
                handlerResult = false;
                break;
        }

        return handlerResult;
    }

    /**
     * 用来处理给mtop发送请求
     */
    private boolean handleSendMtopRequest(String params, WVCallBackContext callbackContext) {
        // params is passed unchanged to CnJsBridgeMtopSendService. The reply arrives later in
        // onCompletion, so this method returns true before the page has any answer.
        CnJsBridgeMtopSendService.getInstance().sendRequest(mContext, params, new MtopCompletionCallback() {
            @Override
            public void onCompletion(String code, String msg, String data) {
                // The call is reported as an error only when code, msg and data are all blank.
                // Otherwise the non-blank parts are copied into the reply, so a failed mtop code
                // still reaches the page through success.
                if (StringUtil.isBlank(code) && StringUtil.isBlank(msg) && StringUtil.isBlank(data)) {
                    callbackContext.error("参数错误");
                    return;
                }
                JSONObject dataObj = new JSONObject();
                if (!StringUtil.isBlank(code)) {
                    dataObj.put("code", code);
                }

                if (!StringUtil.isBlank(msg)) {
                    dataObj.put("msg", msg);
                }

                if (!StringUtil.isBlank(data)) {
                    // data is parsed into a Map so it is nested as a JSON object rather than a
                    // quoted string; e.g. code "SUCCESS" and data {"a":1} give
                    // {"code":"SUCCESS","data":{"a":1}}.
                    Map<String, Object> mtopData = (Map<String, Object>) JSONObject.parseObject(data, Map.class);
                    dataObj.put("data", mtopData);
                }

                Log.i("send_mtop_request", "data: " + dataObj.toJSONString());

                callbackContext.success(dataObj.toString());
            }
        });

        return true;
    }

    /**
     * 关闭Web页面
     */
    private boolean closeWebViewCurrentPage(WVCallBackContext callbackContext) {
        // Success is sent even when mContext is not an Activity and nothing was closed.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
        callbackContext.success();
        return true;
    }

    /**
     * 获取cnloginsdk的版本号
     */
    private boolean getCnLoginSdkVersion(WVCallBackContext callbackContext) {
        WVResult wvResult = new WVResult("HY_SUCCESS");
        wvResult.addData("version", CnMemberConfig.getCnLoginSdkVersionNumber());
        callbackContext.success(wvResult);
        return true;
    }

    /**
     * Opens the native account screen for scene "AccountList" and reports success without waiting
     * for the navigation.
     */
    private boolean openAccountSecurityCenter(WVCallBackContext callbackContext) {
        CNLoginManager.navByScene(mContext, "AccountList");
        callbackContext.success();
        return true;
    }

    /**
     * Reads resultCode from the params. The user is sent to the seize-mobile page only if they
     * have a mobile, no cert number, and resultCode equals RP_AUTH_FAILED_CODE. For example,
     * mobile set, certNo null and resultCode 2 redirect, while resultCode 1 or any certNo only
     * return success.
     */
    private boolean openSeizeMobileWebView(String params, WVCallBackContext callbackContext) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        Integer resultCode = jsonObject.getInteger("resultCode");
        CnUserInfo cnUserInfo = CNLoginManager.getCnUserInfo();
        String certNo = cnUserInfo.getCertNo();
        if (cnUserInfo.getMobile() != null && certNo == null && resultCode == RP_AUTH_FAILED_CODE) {
            String url = fetchSeizeMobileUrl();
            // The page that reported the result is finished first, and mContext is still passed to
            // openUrl to start the replacement page.
            if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            WebViewActivity.openUrl(mContext, url, "确认信息");
        }

        callbackContext.success();
        return true;
    }

    /**
     * Reads type and mobile from the params, answers at once and then logs out. Only when logout
     * reports true does it register the dialog callback, close the current Activity and start
     * login again.
     */
    private boolean seizeMobileResultHandler(String params, WVCallBackContext callbackContext) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        Integer type = jsonObject.getInteger("type");
        String mobile = jsonObject.getString("mobile");
        // Success goes out before logout starts, so the page gets its answer even though it may be
        // finished later in this flow.
        callbackContext.success();
        CNLoginManager.logout(new CnLogoutCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A false logout result stops here, leaving the page open and login not restarted.
                if (!data) {
                    return;
                }
                // The callback is stored in CnMemberConfig rather than run now. It captures type
                // and mobile from the params and is run later with a BaseActivity on which the
                // dialog is shown.
                CnMemberConfig.setSeizeMobileLogoutCallback(new SeizeMobileLogoutCallback() {
                    @Override
                    public void onResult(BaseActivity activity) {
                        String title;
                        String content;
                        // type 1 gives the mobile-updated title and message; any other value uses
                        // the generic tip title and retry message. In both cases mobile is
                        // formatted into the message string.
                        if (type == SEIZE_MOBILE_TYPE_USE_NEW) {
                            title = activity.getResources().getString(R.string.cnloginsdk_mobile_update_success);
                            content = String.format(activity.getResources().getString(R.string.cnloginsdk_mobile_has_change), mobile);
                        } else {
                            title = activity.getResources().getString(R.string.cnloginsdk_tip);
                            content = String.format(activity.getResources().getString(R.string.cnloginsdk_mobile_login_retry), mobile);
                        }

                        String confirm = activity.getResources().getString(R.string.cnloginsdk_check_out);
                        CnAlertDialog dialog = new CnAlertDialog(activity, title, content, confirm);
                        dialog.show();
                    }
                });

                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                // Login restarts only after the old session was logged out and the current page
                // finished.
                Login.login(true);
            }

            // Logout failure is ignored; the page has already received success.
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
        return true;
    }

    /**
     * Picks the production seize-mobile page when the environment is ONLINE, and the pre-release
     * page for every other environment.
     */
    private String fetchSeizeMobileUrl() {
        return CNSDKConfig.getCnEvnEnum() == CNEvnEnum.ONLINE ? "https://i.milavan.com/setting/seizeMobile.htm" : "https://pre-i.milavan.com/setting/seizeMobile.htm";
    }

    /**
     * Builds {title, url} for a protocol from a string resource and CnProtocolUtil. Any type other
     * than the two constants leaves both null, and the reply is still sent.
     */
    private boolean putProtocolConfig(String type, WVCallBackContext callbackContext) {
        String title = null;
        String url = null;
        switch (type) {
            case SERVICE_AGREEMENT_TYPE:
                title = mContext.getResources().getString(R.string.cnloginsdk_milavan_service_agreement);
                url = CnProtocolUtil.getServiceProtocol();
                break;
            case PRIVACY_POLICY_TYPE:
                title = mContext.getResources().getString(R.string.cnloginsdk_privacy_policy);
                url = CnProtocolUtil.getPrivacyProtocol();
                break;
        }

        WVResult wvResult = new WVResult("HY_SUCCESS");
        wvResult.addData("title", title);
        wvResult.addData("url", url);
        callbackContext.success(wvResult);
        return true;
    }

    /**
     * Authorization starts only when mContext is an Activity; otherwise this returns false and the
     * action counts as unhandled. Every outcome, including cancel and error, is delivered through
     * success with a boolean success flag, so the page must check that flag.
     */
    private boolean notifyAlipayAuthorize(final WVCallBackContext callBack) {
        if (mContext != null && mContext instanceof Activity) {
            AlipayAuthorizeHelper.notifyAlipayAuthorize((Activity) mContext, new AlipayAuthorizeListener() {
                @Override
                public void onSuccess(AlipayAuthorizeResult result) {
                    WVResult wvResult = new WVResult("HY_SUCCESS");
                    wvResult.addData("success", true);
                    wvResult.addData("authCode", result.getAuthCode());
                    wvResult.addData("targetId", result.getTargetId());
                    wvResult.addData("scope", result.getScope());
                    callBack.success(wvResult);
                }

                @Override
                public void onCancel() {
                    WVResult wvResult = new WVResult("HY_SUCCESS");
                    wvResult.addData("success", false);
                    // Cancel sends a fixed errorCode string and message, while onError passes the
                    // helper's int code and message as given.
                    wvResult.addData("errorCode", "6001");
                    wvResult.addData("errorMsg", "用户取消支付宝授权");
                    callBack.success(wvResult);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    WVResult wvResult = new WVResult("HY_SUCCESS");
                    wvResult.addData("success", false);
                    wvResult.addData("errorCode", errorCode);
                    wvResult.addData("errorMsg", errorMsg);
                    callBack.success(wvResult);
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Needs an Activity context, else returns false. It sends a fixed mtop request:
     * CnConstant.API_NAME, version 1.1, ecode true and empty data. On code SUCCESS it replies with
     * the locally stored session id, app key, SDK version and platform, not with the response
     * data.
     */
    private boolean getFullInfo(final WVCallBackContext callBack) {
        if (mContext == null || !(mContext instanceof Activity)) {
            return false;
        }

        JSONObject mtopRequest = new JSONObject();
        mtopRequest.put(API, CnConstant.API_NAME);
        mtopRequest.put(VERSION, "1.1");
        // ecode true marks the request as needing the login identity, per the ECODE key's meaning.
        mtopRequest.put(ECODE, true);
        mtopRequest.put(DATA, "{}");

        CnJsBridgeMtopSendService.getInstance().sendRequest(mContext, mtopRequest.toJSONString(), new MtopCompletionCallback() {
            @Override
            public void onCompletion(String code, String msg, String data) {
                if ("SUCCESS".equals(code)) {
                    String cnSid = CNSessionManager.getInstance().getCnSid();
                    String appKey = CNSessionManager.getInstance().getAppKey();

                    JSONObject resultObj = new JSONObject();
                    resultObj.put("success", true);
                    resultObj.put("sessionId", cnSid);
                    resultObj.put("version", CnMemberConfig.getCnLoginSdkVersionNumber());
                    resultObj.put("platform", PLATFORM);
                    resultObj.put("appKey", appKey);
                    callBack.success(resultObj.toString());
                } else {
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("success", false);

                    if (!StringUtil.isBlank(code)) {
                        dataObj.put("code", code);
                    }

                    if (!StringUtil.isBlank(msg)) {
                        dataObj.put("msg", msg);
                    }

                    if (!StringUtil.isBlank(data)) {
                        Map<String, Object> mtopData = (Map<String, Object>) JSONObject
                                .parseObject(data, Map.class);
                        dataObj.put("data", mtopData);
                    }

                    Log.i("send_mtop_request", "data: " + dataObj.toJSONString());

                    callBack.success(dataObj.toString());
                }
            }
        });

        return true;
    }

    /**
     * Needs an Activity context, else returns false. It delegates to the account security bridge
     * with the params {"menuStyle":"native","scene":"changeMobile"}; the key order may vary
     * because a HashMap is used.
     */
    private boolean modifyMobile(WVCallBackContext modifyMobileCallBack) {
        if (mContext == null || !(mContext instanceof Activity)) {
            return false;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("menuStyle", "native");
        paramsMap.put("scene", "changeMobile");
        String paramJsonStr = JSONObject.toJSONString(paramsMap);

        // Also kept in the static CNSDKConfig.modifyMobileCallback so it stays reachable after
        // this call returns; a later call overwrites the stored callback.
        CNSDKConfig.modifyMobileCallback = modifyMobileCallBack;

        new AccountSecurityJSbridge().execute(ACCOUNT_SECURITY_ACTION, paramJsonStr, modifyMobileCallBack);

        return true;
    }

    /**
     * Runs real-person auth with the application context. Both outcomes reply through success with
     * a success flag; failure adds errorCode and errorMsg, and the audit value on success is not
     * sent.
     */
    private boolean rpAuth(final WVCallBackContext callBack) {
        if (mContext == null) {
            return false;
        }
        CnMemberRpAuth.doAuth(mContext.getApplicationContext(), new CnMemberRpAuthCallback() {
            @Override
            public void onSuccess(RPSDK.AUDIT audit) {
                Map<String, Object> result = new HashMap<>();
                result.put("success", true);
                callBack.success(JSON.toJSONString(result));
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Map<String, Object> result = new HashMap<>();
                result.put("success", false);
                result.put("errorCode", errorCode);
                result.put("errorMsg", errorMsg);
                callBack.success(JSON.toJSONString(result));
            }
        });
        return true;
    }

    /**
     * Stores the callback in UpdateAvatarActivity's static field before starting that activity, so
     * it can answer the page. A later call replaces the stored callback, and success or error is
     * never sent from here.
     */
    private boolean updateAvatar(final WVCallBackContext callBack) {
        UpdateAvatarActivity.callBack = callBack;
        Intent intent = new Intent(mContext, UpdateAvatarActivity.class);
        if (!(mContext instanceof Activity)) {
            // 给定一个int型flag，将Intent标记为FLAG_ACTIVITY_NEW_TASK，解决非Activity类无法启动Activity的问题
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }

}
