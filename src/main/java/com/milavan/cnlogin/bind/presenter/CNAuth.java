/*
 * Sets up the member SDK and registers third-party sign-in helpers. init picks the SDK environment
 * from the data provider and sets both app key indices. It then installs a check that tells the
 * SDK whether a login is in progress, and starts the SDK asynchronously. Only after that start
 * succeeds does it register a UCC data provider, which fetches a user token through
 * LoginBizAdapter, and only then notifies the caller. The three initAlipay/initTaobao methods each
 * build an SNSConfig for one platform and hand it to the SNSAuth singleton, which stores a
 * matching helper.
 */
package com.milavan.cnlogin.bind.presenter;

import android.content.ComponentName;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.service.login.LoginBizAdapter;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.service.sns.SNSPlatform;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.bind.constant.ErrorConstants;
import com.milavan.cnlogin.bind.entity.AlipayInitInfo;
import com.milavan.cnlogin.bind.entity.AuthInitInfo;
import com.milavan.cnlogin.bind.entity.SNSConfig;
import com.milavan.cnlogin.bind.util.AppUtil;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.ucc.UccService;

/**
 * Milavan Auth Service
 */
public class CNAuth {

    // TAG
    private static final String TAG = "CNAuth";

    /*
     ****************************************************************************************
     * 【初始化】
     ****************************************************************************************
     */

    /**
     * 初始化(可以放到 Application 中做)
     */
    public static void init(@NonNull AuthInitInfo initInfo) {
        // Without a callback, the outcome of the SDK start is only logged.
        init(initInfo, null);
    }

    /**
     * 初始化(可以放到 Application 中做)
     */
    public static void init(@NonNull AuthInitInfo initInfo, InitResultCallback initResultCallback) {
        // 环境配置
        LogAdapter.i(TAG, "AliMemberSDK.init with site:" + DataProviderFactory.getDataProvider().getSite().siteName);
        // The environment is set before AliMemberSDK.init so the SDK starts against the matching
        // backend; for example, CNEnv.DAILY becomes Environment.TEST.
        AliMemberSDK.setEnvironment(getAliMemberEnv(DataProviderFactory.getDataProvider().getEnv()));

        // Both the regular and the daily index are handed over before init, so they are in place
        // when the SDK starts.
        ConfigManager.setAppKeyIndex(initInfo.getAppKeyIndex(), initInfo.getDailyAppKeyIndex());

        // The SDK asks this to learn whether a login is under way. It answers true if the
        // LoginStatus flag is set or the foreground activity's class is the login activity. Any
        // exception is logged and answered as false, so the error does not propagate into the SDK.
        ConfigManager.getInstance().setIsLogining(() -> {
            try {
                ComponentName componentName = AppUtil.getTopActivity(DataProviderFactory.getDataProvider().getApplicationContext());
                // getTopActivity may return null, and getLoginActivityName answers null without a
                // service; two nulls are no login activity on top.
                String topActivityName = (componentName == null ? null : componentName.getClassName());
                return LoginStatus.isLogining() || (topActivityName != null
                        && TextUtils.equals(topActivityName, LoginBizAdapter.getLoginActivityName()));
            } catch (Exception e) {
                LogAdapter.e(TAG, "ConfigManager IISLogining error:" + e.getMessage(), e);
                return false;
            }
        });

        // AliMemberSDK初始化
        AliMemberSDK.init(DataProviderFactory.getDataProvider().getApplicationContext(),
                DataProviderFactory.getDataProvider().getSite().siteName,
                new InitResultCallback() {
                    @Override
                    public void onSuccess() {
                        LogAdapter.i(TAG, "AliMemberSDK init success");
                        // The provider is registered only on a successful start. The UCC service
                        // calls it with a site and a callback, and the token is fetched
                        // asynchronously before the callback is answered.
                        AliMemberSDK.getService(UccService.class).setUccDataProvider((site, callback) -> {
                            LogAdapter.i(TAG, "site=" + site + ";token=");
                            LoginBizAdapter.getUccToken(responseResult -> {
                                LogAdapter.i("getUccToken", "response:" + responseResult);
                                // On success, the callback receives the user token from the
                                // response data. On failure, it receives the fixed code 900100
                                // with the server's message. Either way, nothing happens if the
                                // callback is null.
                                if (responseResult.isSuccess()) {
                                    if (callback != null) {
                                        callback.onSuccess(responseResult.getData().getUserToken());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(ErrorConstants.UCC_TOKEN_ERROR_CODE, responseResult.getErrorMessage());
                                    }
                                }
                            });
                        });

                        // The caller hears of success only after the provider is registered, so
                        // binding can start right away.
                        if (initResultCallback != null) {
                            initResultCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure, no UCC data provider is registered. The SDK's code and
                        // message are passed on unchanged.
                        LogAdapter.w(TAG, "AliMemberSDK init failed");
                        if (initResultCallback != null) {
                            initResultCallback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * This differs from initAlipayAuth only in the platform value, which decides the helper class
     * that SNSAuth.init stores.
     */
    public static void initAlipay(@NonNull AlipayInitInfo initInfo) {
        SNSConfig config = new SNSConfig(SNSPlatform.PLATFORM_ALIPAY);
        config.app_id = initInfo.getAppKey();
        config.pid = initInfo.getPid();
        config.sign_type = initInfo.getSignType();
        config.target_id = initInfo.getTargetId();

        SNSAuth.getInstance().init(config);
    }

    public static void initAlipayAuth(@NonNull AlipayInitInfo initInfo) {
        SNSConfig config = new SNSConfig(SNSPlatform.PLATFORM_ALIPAY_AUTH);
        config.app_id = initInfo.getAppKey();
        config.pid = initInfo.getPid();
        config.sign_type = initInfo.getSignType();
        config.target_id = initInfo.getTargetId();

        SNSAuth.getInstance().init(config);
    }

    /**
     * Taobao needs no credentials, so the config carries only the platform.
     */
    public static void initTaobaoAuthLogin() {
        SNSConfig config = new SNSConfig(SNSPlatform.PLATFORM_TAOBAO);
        SNSAuth.getInstance().init(config);
    }

    @NonNull
    private static Environment getAliMemberEnv(@NonNull CNEnv cnEnv) {
        // Any constant not matched below falls through to the logged error and defaults to ONLINE.
        // A null cnEnv would throw here, which is why the parameter is marked non-null.
        switch (cnEnv) {
            case ONLINE:
                return Environment.ONLINE;
            case PRE:
                return Environment.PRE;
            case DAILY:
                return Environment.TEST;
        }

        LogAdapter.e(TAG, "getAliMemberEnv Error!");
        return Environment.ONLINE;
    }


}
