// Stand-in for the SNS sign-in SDK (third-party sign-in is a sign-in service, not rebuilt): no platform app is present, so each sign-in reports an error; an authorisation answers the code that -Dsns.authCode.<platform> gives (the platform app's grant), else the same error.
package com.taobao.android.sns4android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.model.SNSSignInAccount;

import java.util.EnumMap;
import java.util.Map;

public class SNSAuth {
    public static final int ERROR_NO_PLATFORM_APP = 701;
    private static final Map<SNSPlatform, SNSConfig> configs = new EnumMap<SNSPlatform, SNSConfig>(SNSPlatform.class);

    private static SNSSignInListener listener;

    public static SNSSignInListener getListener() {
        return listener;
    }

    public static void invokeTokenLogin(SNSSignInListener l, SNSSignInAccount account) {
        if (l != null) {
            l.onSucceed(account);
        }
    }

    public static void invokeTokenLogin(SNSSignInAccount account) {
        invokeTokenLogin(listener, account);
    }

    public static void invokeCancel(SNSSignInListener l, String snsType) {
        if (l != null) {
            l.onCancel(snsType);
        }
    }

    public static void invokeCancel(String snsType) {
        invokeCancel(listener, snsType);
    }

    public static void invokeError(SNSSignInListener l, String snsType, int code, String msg) {
        if (l != null) {
            l.onError(snsType, code, msg);
        }
    }

    public static void invokeError(String snsType, int code, String msg) {
        invokeError(listener, snsType, code, msg);
    }

    public static void init(SNSConfig config) {
        if (config != null && config.platform != null) {
            configs.put(config.platform, config);
        }
    }

    public static boolean isInitialized(SNSPlatform platform) {
        return configs.containsKey(platform);
    }

    public static void signIn(SNSPlatform platform, Fragment fragment) {
    }

    public static void signIn(SNSPlatform platform, Activity activity) {
    }

    public static void auth(SNSPlatform platform, Activity activity, SNSSignInListener listener) {
        String granted = System.getProperty("sns.authCode." + platform.name());
        if (listener != null && granted != null) {
            SNSSignInAccount account = new SNSSignInAccount();
            account.snsType = platform.name();
            account.token = granted;
            listener.onSucceed(account);
        } else if (listener != null) {
            listener.onError(platform.name(), ERROR_NO_PLATFORM_APP, "no " + platform + " app on this device");
        }
    }

    public static void onActivityResult(SNSPlatform platform, int requestCode, int resultCode, Intent data) {
    }
}
