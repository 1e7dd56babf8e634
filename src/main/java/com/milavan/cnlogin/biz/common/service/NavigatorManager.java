/*
 * Lazily created singleton that builds and starts intents for the login page, the registration
 * flow and the web view page. navToLoginPage chooses between a plain startActivity and
 * NumberAuthAdapter.openPage depending on the requested page type and whether a NumberAuthService
 * is registered.
 */
package com.milavan.cnlogin.biz.common.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.constants.RegisterType;
import com.milavan.cnlogin.base.service.NumberAuthService;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.sim.NumberAuthAdapter;
import com.milavan.cnlogin.biz.h5.WebViewerActivity;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;
import com.milavan.cnlogin.biz.register.RegisterServiceImpl;

public class NavigatorManager {

    /**
     * volatile is needed for the double-checked locking below, so other threads never see a partly
     * constructed instance.
     */
    private static volatile NavigatorManager navigatorManager;

    protected NavigatorManager() {

    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating one.
     */
    public static NavigatorManager getInstance() {
        if (navigatorManager == null) {
            synchronized (NavigatorManager.class) {
                if (navigatorManager == null) {
                    navigatorManager = new NavigatorManager();
                }
            }
        }
        return navigatorManager;
    }


    public void navToLoginPage(Context context, Bundle bundle, String externLoginParam, boolean launchPassGuide) {
        if (context != null) {
            Intent intent = CnUserLoginActivity.getCallingIntent(context, externLoginParam, launchPassGuide, false);
            // Bundle extras are merged after the intent is built, so a bundle key can overwrite an
            // extra of the same name set by getCallingIntent.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {//Non-Activity,must add FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The one-key path is taken when no other page (SMS, password) is asked for, or
            // "pageOnekeyLogin" is, and a NumberAuthService is registered: it adds the SIM extras
            // when the number is known. For example, "pageSmsLogin" always goes through
            // startActivity.
            String pageLoginType = bundle == null ? null : bundle.getString("pageLoginType");
            if ((pageLoginType == null || TextUtils.equals(pageLoginType, "pageOnekeyLogin"))
                    && ServiceFactory.getService(NumberAuthService.class) != null) {
                NumberAuthAdapter.openPage(context, intent, "simScene_login");
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * A null type is passed through unchanged to RegisterServiceImpl.
     */
    public void navToRegisterPage(Context context, @Nullable RegisterType type) {
        RegisterServiceImpl.getInstance().navigator(context, type);
    }

    public void navToWebViewPage(Activity activity, String url, LoginParam loginParam, LoginReturnData data) {
        if (activity != null) {
            Intent intent = WebViewerActivity.getCallingIntent(activity, url, loginParam, data);
            // Request code 0x101 is what the calling activity sees in onActivityResult when the
            // web page returns.
            activity.startActivityForResult(intent, 0x101);
        }
    }
}
