/*
 * Runs the login SDK's sign-in flow and exposes static helpers over shared session state. login
 * queues each caller's callback in CnLoginHelper, and only the first caller while the queue is
 * empty starts the flow. The flow refreshes the session when a stored token is valid, and
 * otherwise clears login data and opens the Login UI. After a refresh it uses cached full info or
 * fetches it, lets CNSDKConfig route to company switching, and otherwise reports success and sends
 * a local session-update broadcast. The other methods read CNSessionManager, fetch data over
 * MtopCNRequest, route scenes and verification, and pass Alipay callbacks to activities through
 * static setters before starting them.
 */
package com.milavan.cnloginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.model.CommonCallback;
import com.ali.user.mobile.service.SNSBindService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccService;
import com.alibaba.security.rp.RPSDK;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.config.CnAccountBindTypeEnum;
import com.milavan.cnloginsdk.config.CnLoginHelper;
import com.milavan.cnloginsdk.config.CnMemberConfig;
import com.milavan.cnloginsdk.config.CnmOneKeyLoginConfig;
import com.milavan.cnloginsdk.constant.AlipayErrorEnum;
import com.milavan.cnloginsdk.core.CnMemberRpAuth;
import com.milavan.cnloginsdk.model.CnMemberRpAuthCallback;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.AlipayAuthorizeCallBack;
import com.milavan.cnloginsdk.network.callback.AlipayScanBindCallBack;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.cnloginsdk.network.callback.CnLogoutCallback;
import com.milavan.cnloginsdk.network.responseData.CnAccountBindInfoDTO;
import com.milavan.cnloginsdk.network.responseData.CnAccountPaymentDTO;
import com.milavan.cnloginsdk.network.responseData.CnAccountVerifyDTO;
import com.milavan.cnloginsdk.network.responseData.CnAvatarUrl;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.milavan.cnloginsdk.ui.activity.AccountActivity;
import com.milavan.cnloginsdk.ui.activity.AlipayAuthorizeActivity;
import com.milavan.cnloginsdk.ui.activity.AlipayScanBindActivity;
import com.milavan.cnloginsdk.ui.activity.CompanyDetailActivity;
import com.milavan.cnloginsdk.ui.activity.RecognizeActivity;
import com.milavan.cnloginsdk.ui.activity.SwitchCompanyActivity;
import com.milavan.cnloginsdk.ui.activity.UserInfoActivity;
import com.milavan.cnloginsdk.utils.SecurityGuardUtil;
import com.milavan.cnloginsdk.utils.SharePreUtil;
import com.milavan.cnloginsdk.utils.ToastUtil;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.login.LoginController;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.common.util.TBSdkLog;

/**
 * 登录管理类
 */
public class CNLoginManager {
    /**
     * Tag used for every TBSdkLog call in this class.
     */
    private static final String TAG = "CnLoginSDK.CNLoginManager";
    private static Lock lock = new ReentrantLock();

    /**
     * All members are static, so the class is never instantiated.
     */
    private CNLoginManager(){}
    /**
     * 登录，正在登录时只追加回调
     * @param context 上下文
     * @param cnLoginCallback 登录回调
     */
    public static void login(Context context, final CnLoginCallback<String> cnLoginCallback){
        // A null context fails at once with code 186000. The callback is not queued, so no later
        // completion reaches it.
        if (context == null){
            if (cnLoginCallback != null){
                cnLoginCallback.onFailure(186000, "context is null");
            }
            return;
        }

        // The size is read before adding, so a value above zero means an earlier call is still in
        // progress. For example, a second call during a pending login sees size 1, appends its
        // callback and returns without starting another flow.
        int size = CnLoginHelper.getInstance().sizeOfCallbacks();
        CnLoginHelper.getInstance().addLoginCallBacks(cnLoginCallback);
        if (size > 0){
            //已经在Logging
            TBSdkLog.d(TAG, "CNLoginManager.login is Logging");
            return;
        }

        login(context);
    }

    private static void login(Context context) {
        // Logs the token and session id that decide between refreshing and a fresh login.
        TBSdkLog.d(TAG, "CNLoginManager.login begin" + "|token:" + CNSessionManager.getInstance().getCnToken() + "|sessionId:" + CNSessionManager.getInstance().getCnSid());

        // Refreshing needs both a stored token and a positive validity check from
        // SecurityGuardUtil. Otherwise the current user's login info is cleared and the Login UI
        // opens with the one-key login bundle.
        if (CNSessionManager.getInstance().getCnToken() != null && SecurityGuardUtil.isCnTokenValid()){
            refreshSession(context);
        } else{
            LoginController.getInstance().clearLoginInfo(Login.getUserId());
            Login.login(true, CnmOneKeyLoginConfig.getInstant().getLoginBundle());
        }
    }
    /**
     * 获取本地缓存数据
     * @param context
     */
    @SuppressWarnings("unchecked")
    private static void getLocalData(final Context context){
        // Loads the stored login info into the session before any routing decision reads it.
        CNSessionManager.getInstance().setCnLoginInfo(SecurityGuardUtil.getCnLoginInfo());

        // A true result means a company-switch route took over, so this method returns without
        // firing any callback.
        if (CNSDKConfig.navSwitchCompany(context, null)){
            return;
        }


        //不存在路由任务，且需要使用缓存
        if (CNSDKConfig.getIsCache()){
            if (SharePreUtil.getCnFullInfo(context) != null){
                TBSdkLog.d(TAG, "使用本地缓存");

                CNSDKConfig.internalCnFullInfo(context,null);
                CNSDKConfig.loginSuccessCallback();
            } else{
                CNSDKConfig.internalCnFullInfo(context, new CNCommonCallBack<CnFullInfo>() {
                    @Override
                    public void onSuccess(CnFullInfo cnAccount) {
                        CNSDKConfig.loginSuccessCallback();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        TBSdkLog.e(TAG, "errorCode ==" + errorCode + ":errorMessage" + errorMessage);
                        CNSDKConfig.loginFailureCallback(errorCode, errorMessage);
                    }
                });
            }
        } else{
            CNSDKConfig.loginSuccessCallback();
        }
    }
    /**
     * 刷新session等session相关信息
     * @param context
     */
    private static void refreshSession(final Context context){
        // Exchanges the stored token for a fresh session, then loads full info and finishes the
        // queued login callbacks.
        CNSDKConfig.refreshSession(context, new CNCommonCallBack<CnLoginInfo>() {
            @Override
            public void onSuccess(CnLoginInfo cnLoginInfo) {
                // When the account-upgrade status is true, the method stops here and neither
                // success nor the session-update broadcast is sent.
                if (CNSDKConfig.getAccountUpgradeStatus(context)){
                    return;
                }

                // Cached full info lets success fire without waiting on the network.
                // internalCnFullInfo still runs with a null callback, and the cached object
                // decides the company-switch routing.
                CnFullInfo cnFullInfo = SharePreUtil.getCnFullInfo(context);
                if (cnFullInfo != null){
                    TBSdkLog.d(TAG, "使用本地缓存");

                    CNSDKConfig.internalCnFullInfo(context,null);
                    //不存在路由任务，调用成功回调方法，通知用户
                    boolean isNoTask = !CNSDKConfig.navSwitchCompany(context, cnFullInfo);
                    if (isNoTask){
                        CNSDKConfig.loginSuccessCallback();
                        notifySessionUpdate(context);
                    }
                } else{

                    TBSdkLog.d(TAG, "每次都要刷新全量数据");

                    // No cache, so success waits for the full-info request.
                    CNSDKConfig.internalCnFullInfo(context, new CNCommonCallBack<CnFullInfo>() {
                        @Override
                        public void onSuccess(CnFullInfo cnAccount) {
                            //不存在路由任务，调用成功回调方法，通知用户
                            boolean isNoTask = !CNSDKConfig.navSwitchCompany(context, cnAccount);
                            if (isNoTask){
                                CNSDKConfig.loginSuccessCallback();
                                notifySessionUpdate(context);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, final String errorMessage) {
                            TBSdkLog.e(TAG, "errorCode ==" + errorCode + ":errorMessage" + errorMessage);
                            LoginController.getInstance().clearLoginInfo(Login.getUserId());
                            Login.login(true);
                            sendLogoutBroadcast(context);
                            if (CNSDKConfig.getHander() != null){
                                // The toast is posted through CNSDKConfig's handler, so it runs on
                                // that handler's thread rather than the network callback's. With
                                // no handler, no toast is shown.
                                CNSDKConfig.getHander().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (context!=null){
                                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                TBSdkLog.e(TAG, "errorCode ==" + errorCode + ":errorMessage" + errorMessage);

                // The code is matched by its decimal prefix. For example, 401 or 40215 counts as
                // an invalid session and leads to a fresh login plus a logout broadcast. A code
                // such as 500 instead fails every queued callback through
                // completeAllCallback(null, 500, message).
                String errorCodeStr = String.valueOf(errorCode);
                if(errorCodeStr.startsWith("401") || errorCodeStr.startsWith("402")){
                    LoginController.getInstance().clearLoginInfo(Login.getUserId());
                    Login.login(true);

                    sendLogoutBroadcast(context);
                }else{
                    CnLoginHelper.getInstance().completeAllCallback(null, errorCode, errorMessage);
                }

                // The error toast is shown in both branches whenever a handler exists.
                if (CNSDKConfig.getHander() != null){
                    CNSDKConfig.getHander().post(new Runnable() {
                        @Override
                        public void run() {
                            if (context!=null){
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * 发送session更新的本地广播
     * @param context
     */
    private static void notifySessionUpdate(Context context){
        // Sends a local broadcast, so only receivers registered in this process through
        // LocalBroadcastManager get the session update.
        TBSdkLog.d(TAG, "更新session");
        Intent intent = new Intent(
                CNLoginAction.CN_NOTIFY_SESSION_UPDATE.name());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 根据场景跳转过度页面
     *
     * @param context
     * @param scene
     */
    public static void navByScene(Context context, String scene){
        TBSdkLog.d(TAG, "navByScene");

        // A null context or scene returns silently without navigating.
        if (context == null || scene == null) {
            return;
        }

        // The host app may map SwitchCompany, CompanyDetail and UserInfo to its own activities. A
        // null map or missing entry falls back to the built-in class. For example, a map holding
        // only "UserInfo" opens the custom page for UserInfo and CompanyDetailActivity for
        // CompanyDetail. AccountList and Recognize ignore the map, and unknown scenes go to
        // Login.navByScene.
        Map<String,Class> map = CNSDKConfig.getUIClassMap();
        Class cls;
        switch (scene) {
            case "SwitchCompany":
                cls = SwitchCompanyActivity.class;
                navToActivity(context,map!=null&&map.get("SwitchCompany")!=null?map.get("SwitchCompany"):cls);
                break;
            case "CompanyDetail":
                cls = CompanyDetailActivity.class;
                navToActivity(context,map!=null&&map.get("CompanyDetail")!=null?map.get("CompanyDetail"):cls);
                break;
            case "UserInfo":
                cls = UserInfoActivity.class;
                navToActivity(context,map!=null&&map.get("UserInfo")!=null?map.get("UserInfo"):cls);
                break;
            case "AccountList":
                cls = AccountActivity.class;
                navToActivity(context,cls);
                break;
            case "nativeBindAlipay":
                bindAlipay(context);
                break;
            case "Recognize":
                cls = RecognizeActivity.class;
                navToActivity(context,cls);
                break;
            default:
                Login.navByScene(context,scene);
                break;
        }
    }

    /**
     * 绑定支付宝
     *
     * @param context 上下文
     */
    private static void bindAlipay(final Context context) {
        // Binding only proceeds when the bind service exists and the context is an Activity.
        // Otherwise nothing happens, and neither a callback nor a broadcast is sent.
        if (ServiceFactory.getService(SNSBindService.class) != null) {
            if (context instanceof Activity) {
                ServiceFactory.getService(SNSBindService.class).bind((Activity) context, SNSPlatform.PLATFORM_ALIPAY3, new CommonCallback() {
                    @Override
                    public void onSuccess() {
                        // Success is announced twice, once through the base SDK's BroadCastHelper
                        // and once as a local CN broadcast for listeners of this SDK.
                        BroadCastHelper.sendBroadcast(LoginAction.BIND_ALIPAY_SUCCESS);
                        // CNLoginSDK扩展回调
                        Intent intent = new Intent(
                                CNLoginAction.CN_NOTIFY_ALIPAY_BIND_SUCCESS.name());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        TLogAdapter.e("TAG", "code=" + code + ",message=" + message);
                        // An empty failure message is replaced with the network-error string, so
                        // the toast always has text before the failure broadcast is sent.
                        if (TextUtils.isEmpty(message)) {
                            message = context.getResources().getString(R.string.aliuser_network_error);
                        }
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // CNLoginSDK扩展回调
                        Intent intent = new Intent(
                                CNLoginAction.CN_NOTIFY_ALIPAY_BIND_FAILED.name());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
            }
        }
    }

    /**
     * Opens the given activity class from any kind of context.
     */
    @SuppressWarnings("unchecked")
    private static void navToActivity(Context context,Class cls){
        TBSdkLog.d(TAG, "navToActivity");

        Intent intent = new Intent(context, cls);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * 跳转到人脸识别页面
     */
    public static void navRecognize(final Activity activity, final RPSDK.RPCompletedListener rpCompletedListener){
        // A null activity does nothing. Auth runs with the application context, while the activity
        // is kept only to show a failure toast.
        if (activity == null){
            return;
        }

        CnMemberRpAuth.doAuth(activity.getApplicationContext(), new CnMemberRpAuthCallback() {
            @Override
            public void onSuccess(RPSDK.AUDIT result) {
                // Only successful audits reach the listener. Failures show a toast such as
                // "message(code)" on the UI thread, and the listener is not called.
                if (rpCompletedListener!=null){
                    rpCompletedListener.onAuditResult(result);
                }
            }

            @Override
            public void onFailed(String code, final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.Show2UI(activity,
                                message + "(" + code + ")");
                    }
                });
            }
        });
    }

    /**
     * 查询淘宝绑定情况
     * @param cnAccountBindTypeEnum 绑定操作
     * @param cnCommonCallBack 回调接口
     */
    public static void queryBindedTaobaoInfo(CnAccountBindTypeEnum cnAccountBindTypeEnum, final CNCommonCallBack<CnAccountBindInfoDTO> cnCommonCallBack){
        // Passes the bind type and callback straight to the network request.
        MtopCNRequest.queryBindedTaobaoInfo(cnAccountBindTypeEnum,cnCommonCallBack);
    }

    /**
     * 跳转支付宝验证页面
     */
    public static void navAlipayVerify(final Context context) {
        // Alipay verification needs verify info whose Alipay flag is set. CNSDKConfig.mScene is
        // set to the same scene string before navigating.
        CnAccountVerifyDTO cnAccountVerifyDTO = getCnAccountVerify();
        if (cnAccountVerifyDTO != null && cnAccountVerifyDTO.isAlipayVerify()){
            CNSDKConfig.mScene = "cn_alipay_verify_check";
            Login.navToIVByScene(context,"cn_alipay_verify_check");
        }else {
            // 使用广播告知无法进行支付宝验证
            Intent intent = new Intent(CNLoginAction.CN_NOTIFY_VERIFY_FAILED.name());
            intent.putExtra("INTENT_VERIFY_FAILED_DIFF", "INTENT_ALIPAY_VERIFY_FAILED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 跳转人脸验证页面
     */
    public static void navFaceVerify(final Context context) {
        CnAccountVerifyDTO cnAccountVerifyDTO = getCnAccountVerify();
        // Face verification is allowed when either the Alipay flag or the RP flag is set, so it
        // accepts more accounts than navAlipayVerify does.
        if (cnAccountVerifyDTO != null && (cnAccountVerifyDTO.isAlipayVerify() || cnAccountVerifyDTO.isRPVerify())){
            CNSDKConfig.mScene = "cn_face_verify_check";
            Login.navToIVByScene(context,"cn_face_verify_check");
        }else {
            // 使用广播告知无法进行人脸验证
            Intent intent = new Intent(CNLoginAction.CN_NOTIFY_VERIFY_FAILED.name());
            intent.putExtra("INTENT_VERIFY_FAILED_DIFF", "INTENT_FACE_VERIFY_FAILED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 退出登录
     *
     * @param cnLoginCallback 回调接口
     */
    public static void logout(final CnLogoutCallback<Boolean> cnLoginCallback){
        // Passes null for the first and third arguments of CNSDKConfig.logout and forwards only
        // the logout callback.
        CNSDKConfig.logout(null, cnLoginCallback, null);
    }

    /**
     * 获取菜鸟的cnSid
     * @return
     */
    public static String getCnSid(){
        // Reads the session id held in CNSessionManager, which may be null.
        return CNSessionManager.getInstance().getCnSid();
    }

    public static Long getCnAccountId(){
        return CNSessionManager.getInstance().getCnAccountId();
    }

    public static Long getCnEmployeeId(){
        return CNSessionManager.getInstance().getCnEmployeeId();
    }
    /**
     * 检查菜鸟session是否有效
     * @return true会话有效，false会话失效
     */
    @Deprecated
    public static boolean checkCnSessionValid(){
        // True only when a session id exists and SecurityGuardUtil also reports it valid.
        return getCnSid() != null && SecurityGuardUtil.isCnSidValid();
    }
    /**
     * 获取菜鸟用户信息
     * @return
     */
    public static CnUserInfo getCnUserInfo(){
        // Returns what CNSessionManager holds, which asyncCnUserInfo replaces whenever it gets a
        // non-null result.
        return CNSessionManager.getInstance().getCnUserInfo();
    }
    /**
     * 获取菜鸟全量用户信息
     * @return
     */
    public static CnFullInfo getCnFullInfo(){
        return CNSessionManager.getInstance().getCnFullInfo();
    }

    /**
     * 获取菜鸟登录信息
     * @return
     */
    public static CnLoginInfo getCnLoginInfo(){
        return CNSessionManager.getInstance().getCnLoginInfo();
    }

    /**
     * 获取菜鸟验证信息
     * @return
     */
    public static CnAccountVerifyDTO getCnAccountVerify() {
        return CNSessionManager.getInstance().getCnAccountVerify();
    }

    /**
     * 获取头像字符串链接
     * @param context
     * @param cnLoginCallback
     */
    public static void asyncCnAvatarUrl(Context context, final CnLoginCallback<String> cnLoginCallback){
        // The current session id and app key are read when the call is made. A null response body
        // fails with 186013, while a present body passes its URL string on even if that string is
        // null.
        MtopCNRequest.getAvatarUrl(context, CNSessionManager.getInstance().getCnSid(), CNSessionManager.getInstance().getAppKey(),new CNCommonCallBack<CnAvatarUrl>() {
            @Override
            public void onSuccess(CnAvatarUrl cnAvatarUrl) {
                if (cnAvatarUrl == null){
                    if (cnLoginCallback != null){
                        cnLoginCallback.onFailure(186013, "下载头像为空");
                    }
                    return;
                }

                String avatarUrl = cnAvatarUrl.getAvatarUrl();
                TBSdkLog.d(TAG, "avatarUrl ==" + avatarUrl);
                if (cnLoginCallback != null){
                    cnLoginCallback.onSuccess(avatarUrl);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (cnLoginCallback != null){
                    cnLoginCallback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 获取头像类
     * @param context
     * @param cnLoginCallback
     */
    public static void asyncCnAvatar(Context context, final CnLoginCallback<CnAvatarUrl> cnLoginCallback){
        // Works like asyncCnAvatarUrl but hands back the whole avatar object, with the same 186013
        // result for an empty body.
        MtopCNRequest.getAvatarUrl(context, CNSessionManager.getInstance().getCnSid(), CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnAvatarUrl>() {
            @Override
            public void onSuccess(CnAvatarUrl cnAvatarUrl) {
                if (cnAvatarUrl == null){
                    if (cnLoginCallback != null){
                        cnLoginCallback.onFailure(186013, "下载头像为空");
                    }
                    return;
                }

                TBSdkLog.d(TAG, "avatarUrl ==" + cnAvatarUrl.getAvatarUrl());
                if (cnLoginCallback != null){
                    cnLoginCallback.onSuccess(cnAvatarUrl);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (cnLoginCallback != null){
                    cnLoginCallback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 异步获取用户信息，成功后更新
     * @param context
     * @param cnCommonCallBack
     */
    public static void asyncCnUserInfo(Context context, final CNCommonCallBack<CnUserInfo> cnCommonCallBack){
        MtopCNRequest.getUserInfo(context, getCnSid(),CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnUserInfo>() {
            @Override
            public void onSuccess(CnUserInfo cnUserInfo) {
                // Stored session info is replaced only by a non-null result, but the caller still
                // gets onSuccess with null when the body is empty.
                if (cnUserInfo != null){
                    CNSessionManager.getInstance().setCnUserInfo(cnUserInfo);
                }
                if (cnCommonCallBack != null){
                    cnCommonCallBack.onSuccess(cnUserInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (cnCommonCallBack != null){
                    cnCommonCallBack.onFailure(errorCode, errorMessage);
                }
            }
        });
    }
    /**
     * 异步获取全量用户信息，成功后更新
     * @param context
     * @param cnCommonCallBack
     */
    public static void asynCnFullInfo(Context context, final CNCommonCallBack<CnFullInfo> cnCommonCallBack){
        MtopCNRequest.getFullInfo(context, getCnSid(), CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnFullInfo>() {
            @Override
            public void onSuccess(CnFullInfo cnFullInfo) {
                // Same rule as asyncCnUserInfo: the session keeps its old full info when the body
                // is null, and the caller still gets onSuccess.
                if (cnFullInfo != null){
                    CNSessionManager.getInstance().setCnFullInfo(cnFullInfo);
                }
                if (cnCommonCallBack != null){
                    cnCommonCallBack.onSuccess(cnFullInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (cnCommonCallBack != null){
                    cnCommonCallBack.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 手机号码纠错
     * @param activity
     */
    private static void checkCorrectMobile(Activity activity){
        // Data type "0" selects mobile-number correction, and checkCorrectName uses "1".
        checkCorrectData(activity, "0");
    }
    /**
     * 姓名纠错
     * @param activity
     */
    @SuppressWarnings("unused")
    public static void checkCorrectName(Activity activity){
        // Name correction needs the feature flag and the configured condition to accept the
        // current full info. If either check fails, nothing is shown.
        if (CnMemberConfig.isEnableReviseName()){
            if (CnMemberConfig.getCorrectNameCondition().canCorrectName(CNSessionManager.getInstance().getCnFullInfo())){
                checkCorrectData(activity, "1");
            }
        }
    }
    /**
     * 手机号纠错，姓名纠错
     * @param activity
     * @param dataType
     */
    private static void checkCorrectData(Activity activity,String dataType){
        CNSDKConfig.getCheckCorrectData(activity, dataType);
    }

    /**
     * 切换公司
     * @param context
     * @param accountId
     * @param cnCommonCallBack
     */
    public static void switchCompany(Context context, Long accountId, CNCommonCallBack<CnLoginInfo> cnCommonCallBack) {
        CNSDKConfig.switchCompany(context, accountId, cnCommonCallBack);
    }

    /**
     * 从菜鸟app跳转到支付宝app获取用户健康码权限
     *
     * @param activity         跳转的Activity上下文
     * @param isShowCloseBtn   是否展示关闭按钮
     * @param alipayCallBack   跳转结果回调方法
     */
    public static void requestHealthyCodePermission(final Activity activity,
                                                    boolean isShowCloseBtn,
                                                    final AlipayAuthorizeCallBack alipayCallBack) {
        // The callback is stored statically before the activity starts, so AlipayAuthorizeActivity
        // can reach it without passing it in the intent. Only the close-button flag travels as an
        // extra.
        AlipayAuthorizeActivity.setCallBack(alipayCallBack);
        Intent intent = new Intent(activity, AlipayAuthorizeActivity.class);
        intent.putExtra("isShowCloseBtn", isShowCloseBtn);
        activity.startActivity(intent);
    }

    /**
     * 支付宝半授权，授权完成后绑定支付宝
     *
     * @param activity         跳转的Activity上下文
     * @param allowRebind      是否允许用户换绑支付宝
     * @param alipayCallBack   跳转结果回调方法
     */
    public static void alipayAuthorizeScanForBind(final Activity activity,
                                                  boolean allowRebind,
                                                  final AlipayScanBindCallBack alipayCallBack) {
        CnUserInfo userInfo = CNSessionManager.getInstance().getCnUserInfo();

        // No user info in the session means not logged in. The call then fails with USER_NOT_LOGIN
        // before any page opens.
        if (userInfo == null) {
            alipayCallBack.onResult(false, AlipayErrorEnum.USER_NOT_LOGIN.getErrorCode(),
                    AlipayErrorEnum.USER_NOT_LOGIN.getErrorMessage());
            return;
        }
        CnAccountPaymentDTO cnAccountPaymentDTO = userInfo.getCnAccountPaymentDTO();
        // An existing Alipay id blocks the flow with ALIPAY_BIND unless allowRebind is true. For
        // example, a bound user with allowRebind false gets ALIPAY_BIND, and the same user with
        // allowRebind true reaches the scan page.
        if (cnAccountPaymentDTO != null && cnAccountPaymentDTO.getAlipayId() != null && !allowRebind) {
            alipayCallBack.onResult(false, AlipayErrorEnum.ALIPAY_BIND.getErrorCode(),
                    AlipayErrorEnum.ALIPAY_BIND.getErrorMessage());
            return;
        }

        // The callback is set statically before the activity starts, the same way as in
        // requestHealthyCodePermission.
        AlipayScanBindActivity.setCallBack(alipayCallBack);
        activity.startActivity(new Intent(activity, AlipayScanBindActivity.class));
    }

    public static String getUtdid() {
        // Returns the device id held by the base SDK's AppInfo.
        return AppInfo.getInstance().getUtdid();
    }

    /**
     * 发送注销广播
     * @param context
     */
    private static void sendLogoutBroadcast(Context context) {
        // Local broadcast that the refresh failure paths send after clearing login info.
        Intent intent = new Intent(CNLoginAction.CN_NOTIFY_LOGOUT.name());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 申请淘宝授权
     *
     * @param activity          跳转的Activity上下文
     * @param taobaoLoginCallback  申请结果回调
     */
    public static void applyTaobaoTrustLogin(Activity activity, UccCallback taobaoLoginCallback) {
        // Starts UCC trust login for the "taobao" site, and the result goes straight to the
        // caller's callback.
        AliMemberSDK.getService(UccService.class).trustLogin(activity, "taobao", taobaoLoginCallback);
    }

}
