/*
 * Receives the login SDK's status broadcasts and reissues them as LoginAction notifications
 * through BroadCastHelper. Every intent first clears the current login source. A string comparison
 * chain then picks a branch by action. Depending on the branch, it resets LoginStatus flags,
 * clears browserRefUrl, tells LoginManager about cancellations, or clears cookies and session
 * data. Actions that match no branch get only the login-source reset.
 */
package com.milavan.cnlogin.biz.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.milavan.cnlogin.base.service.login.LoginFrom;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginAction;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.service.session.login4android.session.SessionManager;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.LoginManager;
import com.milavan.cnlogin.biz.common.model.LoginType;

import java.util.HashMap;
import java.util.Map;

public class CNUserActionReceiver extends BroadcastReceiver {

    private static final String TAG = "CNUserActionReceiver";

    /**
     * Runs before the action is inspected, so even unmatched actions reset the current login
     * source.
     */
    private void cleanGlobalResource() {
        LoginFrom.setCurrentLoginFrom("");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == intent) {
            return;
        }

        cleanGlobalResource();

        String action = intent.getAction();

        // Looked up once and captured by the OPEN branch's runnable as well as used directly in
        // the CANCEL branch.
        SessionManager session = SessionManager.getInstance();

        if (action.equals("com.ali.user.sdk.login.SUCCESS")) {
            String loginType = intent.getStringExtra("message");
            // Defaults to false when the "upgrade" extra is absent; it is forwarded only for
            // non-auto logins.
            boolean upgrade = intent.getBooleanExtra("upgrade", false);

            Map<String, String> loginExtData = new HashMap<>();
            // uid is copied only alongside nick, so an intent carrying uid without nick drops it.
            if (intent.hasExtra("nick")) {
                loginExtData.put("nick", intent.getStringExtra("nick"));
                loginExtData.put("uid", intent.getStringExtra("uid"));
            }
            if (intent.hasExtra("loginType")) {
                loginExtData.put("loginType", intent.getStringExtra("loginType"));
            }
            if (intent.hasExtra("loginFrom")) {
                loginExtData.put("loginFrom", intent.getStringExtra("loginFrom"));
            }
            if (intent.hasExtra("login_account")) {
                loginExtData.put("login_account", intent.getStringExtra("login_account"));
            }

            // Flags are reset before the success notification is sent.
            LoginStatus.resetLoginFlag();

            // 非自动登录时附带额外数据
            if (!TextUtils.equals(LoginType.ServerLoginType.AutoLogin.getType(), intent.getStringExtra("loginType"))) {
                // A missing loginType extra does not equal the AutoLogin type, so such intents
                // also get these two markers.
                loginExtData.put("loginExtData", "true");
                loginExtData.put("upgrade", String.valueOf(upgrade));

            }

            // Sends code 0, the SDK's "message" extra as the message argument, and the collected
            // map as extra data.
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_SUCCESS, 0, loginType, loginExtData, "");

            LoginStatus.browserRefUrl = "";
        } else if (action.equals("com.ali.user.sdk.login.FAIL")) {
            LoginStatus.browserRefUrl = "";
            LoginStatus.resetLoginFlag();

            // Defaults to 0 when the SDK sends no errorCode.
            int code = intent.getIntExtra("errorCode", 0);
            String message = intent.getStringExtra("message");
            LogAdapter.i("cnm_login", "login|cancel");
            // A failure is reported to LoginManager with the same cancel code and text as the
            // CANCEL branch. The notification that follows carries the SDK's own code and message.
            LoginManager.getInstance().handleLoginCanceled("CNM_LOCAL_ERROR_LOGIN_CANCEL", "取消登录");
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, code, message, "");

        } else if (action.equals("com.ali.user.sdk.login.CANCEL")) {
            LoginStatus.resetLoginFlag();
            LogAdapter.i("cnm_login", "login|cancel");

            LoginManager.getInstance().handleLoginCanceled("CNM_LOCAL_ERROR_LOGIN_CANCEL", "取消登录");
            sendBroadcast(LoginAction.NOTIFY_LOGIN_CANCEL);
            LoginStatus.browserRefUrl = "";

            // 从更换账号页面取消时，恢复原来账号
            if (LoginStatus.isFromChangeAccount()) {
                session.recoverCookie();
            }
        } else if (action.equals("com.ali.user.sdk.login.OPEN")) {
            LogAdapter.e(TAG, "clear sessionInfo in AliUserActionReceiver");

            // In change-account flows only the cookie manager is cleared and the session info is
            // kept; otherwise the session info is cleared.
            Coordinator.execute(new Runnable() {
                @Override
                public void run() {
                    if (LoginStatus.isFromChangeAccount()) {
                        session.clearCookieManager();
                    } else {
                        session.clearSessionInfo();
                    }
                }
            });
            sendBroadcast(LoginAction.NOTIFY_USER_LOGIN);
        } else if (action.equals("NOTIFY_LOGIN_STATUS_RESET")) {
            LoginStatus.resetLoginFlag();
            sendBroadcast(LoginAction.NOTIFY_RESET_STATUS);
        } else if (action.equals("com.ali.user.sdk.login.NETWORK_ERROR")) {
            LoginStatus.resetLoginFlag();
            sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
            LoginStatus.browserRefUrl = "";
        } else if (action.equals("com.ali.user.sdk.webview.cancel")) {
            // Listeners hear a login cancel only when the extra is true and the flow is not a
            // change of account; every other case becomes WEB_ACTIVITY_CANCEL.
            if (intent.getBooleanExtra("sendCancelBroadcast", false) && !LoginStatus.isFromChangeAccount()) {
                sendBroadcast(LoginAction.NOTIFY_LOGIN_CANCEL);
            } else {
                sendBroadcast(LoginAction.WEB_ACTIVITY_CANCEL);
            }
        } else if (action.equals("com.ali.user.sdk.webview.result")) {
            String isSuc = intent.getStringExtra("isSuc");
            // Only the exact string "true" counts; a null or any other value sends nothing.
            if ("true".equals(isSuc)) {
                String bizCode = intent.getStringExtra("bizType");
                //换绑页面成功 接收广播
                if ("changePhoneNum".equals(bizCode)) {
                    sendBroadcast(LoginAction.NOTIFY_CHANGE_MOBILE_SUCCESS);
                } else if ("bindPhoneNum".equals(bizCode)) {
                    sendBroadcast(LoginAction.NOTIFY_BIND_MOBILE_SUCCESS);
                } else if ("changePassword".equals(bizCode)) {
                    sendBroadcast(LoginAction.NOTIFY_CHANGE_PASSWORD_SUCCESS);
                } else if ("h5CancelSiteAccount".equals(bizCode)) {
                    sendBroadcast(LoginAction.NOTIFY_H5_CANCEL_SITE_ACCOUNT_SUCCESS);
                } else if ("h5CancelAccount".equals(bizCode)) {
                    sendBroadcast(LoginAction.NOTIFY_H5_CANCEL_ACCOUNT_SUCCESS);
                }
                // 其他 bizType 直接作为广播 action 发送
                else if (!TextUtils.isEmpty(bizCode)) {
                    sendBroadcast(bizCode);
                }
            }
        } else if (action.equals("com.ali.user.sdk.register.cancel")) {
            sendBroadcast(LoginAction.NOTIFY_REGISTER_CANCEL);
        } else if (action.equals("com.ali.user.sdk.login.CLOSE")) {
            LoginStatus.resetLoginFlag();
            sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
        }
    }

    public void sendBroadcast(LoginAction action) {
        BroadCastHelper.sendBroadcast(action, "");
    }

    /**
     * Used for free-form action strings; it sends code 0, an empty message and a null extra-data
     * map.
     */
    public void sendBroadcast(String action) {
        BroadCastHelper.sendBroadcast(action, 0, "", null, "");
    }

}
