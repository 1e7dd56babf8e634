/*
 * Implements SNSService by forwarding login, authorisation, binding, H5 and logout requests to the
 * member SDK and to SNSAuth or CnmSsoLogin. Most methods wrap the CNOauthCallback in an SDK
 * callback that relays action, code and message unchanged. openUrl is the exception: it builds a
 * parameter Bundle for the UCC H5 page and, when no callback is given, turns the page result into
 * login processing or a login-failure broadcast itself.
 */
package com.milavan.cnlogin.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.basic.CommonDataCallback;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.LoginBizAdapter;
import com.milavan.cnlogin.base.service.login.UrlParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.sns.CNOauthCallback;
import com.milavan.cnlogin.base.service.sns.SNSPlatform;
import com.milavan.cnlogin.base.service.sns.SNSService;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.bind.presenter.CnmSsoLogin;
import com.milavan.cnlogin.bind.presenter.SNSAuth;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccService;
import com.ali.user.open.ucc.biz.UccH5Presenter;
import com.ali.user.open.ucc.model.UccParams;

import java.util.HashMap;
import java.util.Map;

public class SNSServiceImpl implements SNSService {

    @Override
    public void alipayLogin(@NonNull Activity activity) {
        // Login goes through the shared SNSAuth instance, which later receives the result through
        // onSNSActivityResult.
        SNSAuth.getInstance().signIn(SNSPlatform.PLATFORM_ALIPAY, activity);
    }

    @Override
    public void taobaoLogin(@NonNull Activity activity) {
        SNSAuth.getInstance().signIn(SNSPlatform.PLATFORM_TAOBAO, activity);
    }

    @Override
    public void taobaoAuth(@NonNull Activity activity, final @NonNull CNOauthCallback callback) {
        final OauthService service =
                AliMemberSDK.getService(OauthService.class);
        // Requests OAuth for the taobao platform; the SDK result is relayed to the caller without
        // change.
        service.oauth(activity, "taobao", new OauthCallback() {
            @Override
            public void onSuccess(String action, Map data) {
                callback.onSuccess(action, data);
            }

            @Override
            public void onFail(String action, int code, String message) {
                callback.onFail(action, code, message);
            }
        });
    }

    @Override
    public void onSNSActivityResult(@NonNull SNSPlatform platform, int requestCode, int resultCode, @Nullable Intent data) {
        SNSAuth.getInstance().onActivityResult(platform, requestCode, resultCode, data);
    }

    @Override
    public void bindAlipay(@NonNull Activity activity, final @NonNull CNOauthCallback uccCallback) {
        // Binding results are relayed one-to-one to the caller; no login processing happens here.
        CnmSsoLogin.bindAlipay(activity, new UccCallback() {
            @Override
            public void onSuccess(String action, Map data) {
                uccCallback.onSuccess(action, data);
            }

            @Override
            public void onFail(String action, int code, String message) {
                uccCallback.onFail(action, code, message);
            }
        });
    }

    @Override
    public void bindTaobao(@NonNull Activity activity, final @NonNull CNOauthCallback uccCallback) {
        CnmSsoLogin.bindTaobao(activity, new UccCallback() {
            @Override
            public void onSuccess(String action, Map data) {
                uccCallback.onSuccess(action, data);
            }

            @Override
            public void onFail(String action, int code, String message) {
                uccCallback.onFail(action, code, message);
            }
        });
    }

    @Override
    public void openUrl(@NonNull Context context, @NonNull UrlParam url, final @NonNull CommonDataCallback callback) {
        Bundle params = new Bundle();
        params.putString("url", url.url);
        // Only an exact "1" enables the session; null, empty or any other value becomes "0".
        params.putString("needSession", "1".equals(url.uccNeedSession) ? "1" : "0");
        // Toasts and the local session are always turned off for this page.
        params.putString("needToast", "0");
        params.putString("needLocalSession", "0");
        UccParams uccParams = new UccParams();
        uccParams.sdkVersion = AppInfo.getInstance().getSdkVersion();
        // The SDK version travels as a JSON-serialised UccParams string inside the bundle.
        params.putString("uccParams", JSON.toJSONString(uccParams));
        UccH5Presenter.openUrl(context, params, new UccCallback() {
            @Override
            public void onSuccess(String action, Map data) {
                // A supplied callback takes the raw result map; the fallback below runs only when
                // callback is null.
                if (null != callback) {
                    callback.onSuccess(data);
                } else if (null != data) {
                    // The loginData entry is expected to hold a JSON string, which is parsed as
                    // LoginReturnData and handed to login processing.
                    String loginData = (String) data.get("loginData");
                    if (!TextUtils.isEmpty(loginData)) {
                        Map<String, String> dataFromWebView = new HashMap<>();
                        // loginType from the URL parameters is added only when it is set, so login
                        // processing may receive an empty map.
                        if (!TextUtils.isEmpty(url.loginType)) {
                            dataFromWebView.put("loginType", url.loginType);
                        }
                        LoginBizAdapter.processLoginReturnData(true, JSON.parseObject(loginData, LoginReturnData.class), dataFromWebView);
                    } else {
                        // A success without loginData is still reported as a login failure, with
                        // code 702 and an empty message.
                        BroadCastHelper.sendLoginFailBroadcast(702, "");
                    }

                } else {
                    BroadCastHelper.sendLoginFailBroadcast(702, "");
                }
            }

            @Override
            public void onFail(String action, int code, String message) {
                if (null != callback) {
                    callback.onFail(code, message);
                } else if (code == 10003 || code == 10004 || code == 15) {
                    BroadCastHelper.sendLoginFailBroadcast(701, "user cancel");
                } else {
                    BroadCastHelper.sendLoginFailBroadcast(code, message);
                }
            }
        });
    }

    public void test() {

    }

    @Override
    public void taobaologout(@NonNull Context context) {
        UccService uccService =
                AliMemberSDK.getService(UccService.class);
        // Nothing is logged out when the UccService is unavailable.
        if (uccService != null) {
            uccService.logout(context, "taobao");
            // After the taobao site, a custom UCC site from the data provider is also logged out
            // when it is non-empty.
            String customUccSite = DataProviderFactory.getDataProvider().getCustomUccSite();
            if (!TextUtils.isEmpty(customUccSite)) {
                uccService.logout(context, customUccSite);
            }
        }
    }
}
