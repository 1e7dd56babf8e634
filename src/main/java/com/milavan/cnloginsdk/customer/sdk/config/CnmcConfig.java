/*
 * Keeps the integrator's context in a static field for later callers such as the login broadcasts.
 * Init then sets the MTOP instance id, the environment and the login setup, one after another.
 * getContext returns null until init has run.
 */
package com.milavan.cnloginsdk.customer.sdk.config;

import android.content.Context;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.milavan.cnloginsdk.CNLoginSDK;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.customer.x.config.Config;

/**
 * 老登录SDK的接入入口：按接入方的环境、渠道号、版本和应用信息初始化登录，并设置登录页外观。
 */
public class CnmcConfig {

    private static Context sContext;

    public static void init(CnmcConfigInfo info) {
        // A second init replaces the stored context and settings.
        sContext = info.getContext();
        Config.cnMtopInstanceId = info.getCnMtopInstantId();
        CNLoginSDK.getInstance(sContext).setEnvironment(info.getEnvEnum().getEvnEnum());
        CNSDKConfig.initLogin(sContext, info.getTtid(), info.getProductVersion(), info.getAppProvider());
    }

    public static Context getContext() {
        return sContext;
    }

    public static void configLoginApprearanceExtensions(LoginApprearanceExtensions extensions) {
        CNSDKConfig.setLoginAppreanceExtions(extensions);
    }
}
