/*
 * Listens for login broadcasts from the Havana login layer and turns each action into this SDK's
 * own broadcasts or logout calls. The single instance registers its receiver in the constructor
 * against the application context, so the receiver exists once getInstance is first touched, and
 * every intent then flows through handleBroadcast. A password change ends in a full logout, while
 * a Havana logout clears only the local session.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginAction;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginBroadcastHelper;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.biz.init.broadcast.SendBroadcastHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HavanaBroadcastHandler {

    private static final String LOGIN_TYPE = "loginType";
    private static final String AUTO_LOGIN = "autoLogin";

    /**
     * Eager creation registers the receiver when the class loads, so DataProviderFactory must
     * already supply an application context by then.
     */
    private static HavanaBroadcastHandler broadcastHandler = new HavanaBroadcastHandler();

    public static HavanaBroadcastHandler getInstance() {
        return broadcastHandler;
    }

    HavanaBroadcastHandler() {
        Context applicationContext = DataProviderFactory.getDataProvider().getApplicationContext();
        LoginBroadcastHelper.registerLoginReceiver(applicationContext, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(context, intent);
            }
        });
    }

    private void handleBroadcast(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // An action that is no LoginAction constant name (or null) is ignored.
        LoginAction havanaLoginAction;
        try {
            havanaLoginAction = LoginAction.valueOf(action);
        } catch (IllegalArgumentException | NullPointerException e) {
            return;
        }
        LogAdapter.i("cnm_login", "broadcast|login|Action:" + action + "|bundle:" + JSON.toJSONString(getBundleInfo(intent.getExtras())));
        // Actions not listed below are only logged.
        switch (havanaLoginAction) {
            case NOTIFY_USER_LOGIN: {
                SendBroadcastHelper.getInstance().sendOpenLoginPageBroadcast();
                break;
            }

            case NOTIFY_CHANGE_MOBILE_SUCCESS: {
                SendBroadcastHelper.getInstance().sendModifyMobileSuccessBroadcast();
                break;
            }

            // 修改密码后退出登录
            case NOTIFY_CHANGE_PASSWORD_SUCCESS: {
                LogoutManager.logout(context);
                LogAdapter.i("cnm_logout", "LogoutManager|logout");
                break;
            }

            case NOTIFY_LOGIN_CANCEL: {
                // Clears LoginManager's in-progress flag so a later login call is not rejected as
                // already logging in; the stored listener is left in place, unlike
                // handleLoginCanceled.
                LoginManager.getInstance().resetIsLogin();
                SendBroadcastHelper.getInstance().sendLoginCancelBroadcast();
                break;
            }

            case NOTIFY_LOGOUT: {
                // Only the local session is cleared here; Login.logout is not called, and the null
                // context is passed on to logoutMilavan.
                LogoutManager.logoutWithNoLogoutHavana(null);
                break;
            }

        }
    }

    /**
     * Copies non-null extras into a map purely for the log line; a null bundle yields an empty
     * map, which serializes as {}.
     */
    private Map getBundleInfo(Bundle bundle) {
        Map map = new HashMap();
        if(bundle == null) {
            return map;
        }
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            Object value = bundle.get(key);
            if(null ==value) {
                continue;
            }

            map.put(key, bundle.get(key));

        }
        return map;
    }
}
