/*
 * Implements NavigatorService for opening the login page, registration flow and web view pages.
 * openLoginPage reads login history on an AsyncTask, then in onPostExecute turns bundle flags into
 * a pageLoginType, builds a LoginParam JSON and hands off to NavigatorManager. The web view
 * methods start activities from the application context with FLAG_ACTIVITY_NEW_TASK. When no
 * application context exists they send the event name on EventBus instead, so a listener waiting
 * on that name still receives an event. addData copies UrlParam fields into the intent extras the
 * web view activity reads.
 */
package com.milavan.cnlogin.biz.common.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.constants.RegisterType;
import com.milavan.cnlogin.base.service.login.LoginHistory;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.service.login.UrlParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackMap;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.util.eventbus.EventBus;
import com.milavan.cnlogin.biz.h5.RegisterWebviewActivity;
import com.milavan.cnlogin.biz.h5.WebViewerActivity;

import java.util.HashMap;

public class NavigatorServiceImpl implements NavigatorService {

    private static final String TAG = "Login.NavigatorServiceImpl";

    /**
     * The anonymous AsyncTask captures context and bundle, and the lint warning about that is
     * suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void openLoginPage(final Context context, final String reservedParamInfo, final Bundle bundle) {
        try {
            Coordinator.execute(new AsyncTask<Object, Void, LoginHistory>() {
                @Override
                protected LoginHistory doInBackground(Object... objects) {
                    LoginHistory loginHistory = null;
                    try {
                        LogAdapter.e(TAG, "login progress:get login history");
                        // Any Throwable is swallowed and null is returned, so the page still opens
                        // when the history cannot be read.
                        loginHistory = SecurityGuardManagerWraper.getLoginHistory();
                    } catch (Throwable ignored) {
                    }
                    return loginHistory;
                }

                @Override
                protected void onPostExecute(LoginHistory loginHistory) {
                    LogAdapter.e(TAG, "login progress:onPostExecute");
                    // Either the "smsLogin" string "true" or the launchMobileLoginFragment flag
                    // selects "pageSmsLogin". A later launchLoginFragment check overwrites it with
                    // "pagePwdLogin", so password login wins when both flags are set.
                    if (bundle != null && ("true".equals(bundle.getString("smsLogin")) || bundle.getBoolean("launchMobileLoginFragment", false)))
                        bundle.putString("pageLoginType", "pageSmsLogin");
                    boolean launchPassGuide = bundle != null && bundle.getBoolean("launchPassGuideFragment", false);
                    // 从这进来 都为密码登录
                    if (bundle != null && bundle.getBoolean("launchLoginFragment", false))
                        bundle.putString("pageLoginType", "pagePwdLogin");
                    // Starts from the caller's key_loginParam JSON when present, otherwise from an
                    // empty LoginParam.
                    String loginParam = bundle != null ? bundle.getString("key_loginParam") : null;
                    LoginParam param = null;
                    if (!TextUtils.isEmpty(loginParam)) {
                        param = JSON.parseObject(loginParam, LoginParam.class);
                    }
                    if (param == null) {
                        param = new LoginParam();
                    }
                    // source is always replaced. For example, source "home" with loginUIType "pop"
                    // becomes "home_pop_". If the bundle has no source, string concatenation
                    // yields "null_pop_".
                    param.source = bundle != null ? bundle.getString("source") : "";
                    if ("pop".equals(bundle != null ? bundle.getString("loginUIType") : "")) {
                        param.source += "_pop_";
                    }
                    // A non-empty reservedParamInfo replaces any externParams parsed from the
                    // bundle with a single "apiReferer" entry.
                    if (!TextUtils.isEmpty(reservedParamInfo)) {
                        param.externParams = new HashMap<>();
                        param.externParams.put("apiReferer", reservedParamInfo);
                    }
                    // launchPassGuide comes from the launchPassGuideFragment flag read above.
                    NavigatorManager.getInstance().navToLoginPage(context, bundle, JSONObject.toJSONString(param), launchPassGuide);
                }
            });
        } catch (Exception e) {
            // Reached only if scheduling the task throws, not for failures inside its callbacks.
            // The "NOTIFY_LOGIN_FAILED" broadcast is limited to this app's package, and any
            // failure to send it is ignored.
            try {
                Intent intent = new Intent();
                intent.setAction("NOTIFY_LOGIN_FAILED");
                intent.setPackage(DataProviderFactory.getDataProvider().getApplicationContext().getPackageName());
                DataProviderFactory.getDataProvider().getApplicationContext().sendBroadcast(intent);
            } catch (Exception ignored) {
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when processName equals one of the semicolon-separated entries of the
     * "process_whitelist" config. The built-in default is used when that config is absent, and any
     * error yields false.
     */
    private boolean isProcessSupportLogin(Context context, String processName) {
        try {
            final String processWhiteListStr = ConfigAdapter.getConfig("process_whitelist", "com.taobao.taobao;com.taobao.taobao:wml");
            if (!TextUtils.isEmpty(processWhiteListStr)) {
                String[] processWhiteList = processWhiteListStr.split(";");
                if (null != processWhiteList && processWhiteList.length > 0) {
                    for (String item : processWhiteList) {
                        if (TextUtils.equals(item, processName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void openRegisterPage(Context context, @Nullable RegisterType type) {
        NavigatorManager.getInstance().navToRegisterPage(context, type);
    }

    @Override
    public void openWebViewPage(Context context, UrlParam urlParam) {
        // urlParam must be non-null, because both addData and the tracking call dereference it.
        Intent intent = new Intent(context, WebViewerActivity.class);
        if (!(context instanceof Activity)) {//Non-Activity,must add FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        addData(urlParam, intent);
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_H5_urlNav), new TrackMap().set("url", urlParam.url));
        context.startActivity(intent);
    }

    @Override
    public void navToWebViewPage(String url, String eventName, LoginParam param, LoginReturnData data) {
        // Uses the application context so no Activity is needed, which is why
        // FLAG_ACTIVITY_NEW_TASK is always added.
        if (null != DataProviderFactory.getDataProvider().getApplicationContext()) {
            Intent intent = WebViewerActivity.getCallingIntent(DataProviderFactory.getDataProvider().getApplicationContext(), url, param, data);
            intent.putExtra("eventName", eventName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_H5_urlNav), new TrackMap().set("url", url));
            DataProviderFactory.getDataProvider().getApplicationContext().startActivity(intent);
        } else {
            // Without a context the event fires at once, so a listener such as the one onH5
            // registers is still notified and removed.
            EventBus.getDefault().sendEvent(eventName);
        }
    }

    @Override
    public void navToWebViewPage(String eventName, final UrlParam param) {
        if (null != DataProviderFactory.getDataProvider().getApplicationContext()) {
            Intent intent = new Intent(DataProviderFactory.getDataProvider().getApplicationContext(), WebViewerActivity.class);
            // Unlike the other overload, the extras here come from addData rather than from
            // getCallingIntent.
            addData(param, intent);
            intent.putExtra("eventName", eventName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_H5_urlNav), new TrackMap().set("url", param.url));
            DataProviderFactory.getDataProvider().getApplicationContext().startActivity(intent);
        } else {
            EventBus.getDefault().sendEvent(eventName);
        }
    }

    @Override
    public void openRegWebViewPage(Context context, String url, String eventName) {
        if (null != DataProviderFactory.getDataProvider().getApplicationContext()) {
            // The intent is built from the given context but started from the application context.
            Intent intent = RegisterWebviewActivity.getCallingIntent(context, url);
            intent.putExtra("eventName", eventName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_H5_urlNav), new TrackMap().set("url", url));
            DataProviderFactory.getDataProvider().getApplicationContext().startActivity(intent);
        } else {
            EventBus.getDefault().sendEvent(eventName);
        }
    }

    /**
     * url and requestCode are always written. The optional string fields are added only when
     * non-empty, so the receiver sees them as absent rather than empty.
     */
    public static void addData(UrlParam urlParam, Intent intent) {
        intent.putExtra("UrlKey", urlParam.url);
        intent.putExtra("requestCode", urlParam.requestCode);
        if (!TextUtils.isEmpty(urlParam.ivScene)) {
            intent.putExtra("IV_SCENE", urlParam.ivScene);
        }
        if (!TextUtils.isEmpty(urlParam.scene)) {
            intent.putExtra("scene", urlParam.scene);
        }
        if (!TextUtils.isEmpty(urlParam.token)) {
            intent.putExtra("token", urlParam.token);
        }
        if (!TextUtils.isEmpty(urlParam.userid)) {
            intent.putExtra("USERID", urlParam.userid);
        }
        if (urlParam.loginParam != null) {
            intent.putExtra("loginParam", urlParam.loginParam);
            intent.putExtra("UrlLoginType", urlParam.loginParam.loginType);
            intent.putExtra("UrlNativeLoginType", urlParam.loginParam.nativeLoginType);
            intent.putExtra("urlSNSTrustLoginToken", urlParam.loginParam.snsToken);
            intent.putExtra("tokenType", urlParam.loginParam.tokenType);
            // The whole loginParam is also passed as JSON under "PARAM_LOGIN_PARAM", alongside the
            // separate fields.
            intent.putExtra("PARAM_LOGIN_PARAM", JSON.toJSONString(urlParam.loginParam));
            intent.putExtra("cancel_broadcast", urlParam.loginParam.sendLoginFailWhenWebviewCancel);
            // This overwrites the tokenType written above. For the scenes "changePassword" and
            // "foundPassword" it becomes "FindPwd", otherwise it keeps the loginParam value.
            if ("changePassword".equals(urlParam.scene) || "foundPassword".equals(urlParam.scene)) {
                intent.putExtra("tokenType", "FindPwd");
            } else {
                intent.putExtra("tokenType", urlParam.loginParam.tokenType);
            }
            intent.putExtra("site", urlParam.loginParam.loginSite);
        }
        if (urlParam.ext != null) {
            // The ext map is passed as a JSON string rather than as a map extra.
            JSONObject jsonObject = new JSONObject(urlParam.ext);
            intent.putExtra("ext", jsonObject.toJSONString());
        }
        // "UrlLoginId" prefers urlParam.loginId and falls back to loginParam.loginAccount. If
        // neither is set, the extra is omitted.
        if (!TextUtils.isEmpty(urlParam.loginId)) {
            intent.putExtra("UrlLoginId", urlParam.loginId);
        } else {
            if (urlParam.loginParam != null && !TextUtils.isEmpty(urlParam.loginParam.loginAccount)) {
                intent.putExtra("UrlLoginId", urlParam.loginParam.loginAccount);
            }
        }
    }

    @Override
    public void registerSuccessToLogin(Context context, String token) {
        // Logs only whether a token is present, never its value.
        LogAdapter.i(TAG, "onRegisterSuccess with token:" + !TextUtils.isEmpty(token));

        LoginParam extLoginParam = new LoginParam();
        // With a token, the login page gets scene "1012" and tokenType "SMSReg". Without one, it
        // gets an empty LoginParam JSON. The pass-guide flag is always true here.
        if (!TextUtils.isEmpty(token)) {
            extLoginParam.token = token;
            extLoginParam.scene = "1012";
            extLoginParam.tokenType = "SMSReg";
        }
        String extLoginParamJson = JSON.toJSONString(extLoginParam);
        NavigatorManager.getInstance().navToLoginPage(context, null, extLoginParamJson, true);

    }
}
