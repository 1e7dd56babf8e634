/*
 * run parses the login answer's JSON once and passes the same CNUserResponseData to each
 * LoginDataHelper step in a fixed order: prepare, update the session, write history, and broadcast
 * last. Any exception stops the remaining steps and is only logged, so the success broadcast goes
 * out only if every earlier step finished.
 */
package com.milavan.cnlogin.biz.common.util;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.service.login.entity.CNUserResponseData;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.session.login4android.session.SessionManager;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.util.Map;

/**
 * The background half of LoginDataHelper.processLoginReturnData: writes the login answer into
 * the session and the history, then tells the login screen and the SDK's receivers that the login
 * succeeded (com.ali.user.sdk.login.SUCCESS).
 */
public class LoginDataHelperTask implements Runnable {

    private static final String TAG = "LoginDataHelperTask";

    /**
     * Passed only to beforeProcessLoginData.
     */
    private final boolean recoverAccount;
    private final LoginReturnData data;
    /**
     * May be null. Only "loginType" is read here; the whole map goes to handleHistory.
     */
    @Nullable
    private final Map<String, String> extMapByUser;

    public LoginDataHelperTask(boolean recoverAccount, LoginReturnData data, @Nullable Map<String, String> extMapByUser) {
        this.recoverAccount = recoverAccount;
        this.data = data;
        this.extMapByUser = extMapByUser;
    }

    @Override
    public void run() {
        try {
            // fastjson returns null for null or empty text. A null userData then reaches the
            // helpers, and userData.userId below throws, which the catch logs.
            CNUserResponseData userData = JSON.parseObject(data.data, CNUserResponseData.class);
            LoginDataHelper.beforeProcessLoginData(recoverAccount, userData);
            SessionManager session = SessionManager.getInstance();
            LoginDataHelper.onLoginSuccess(data, userData, session);
            LoginDataHelper.handleHistory(data, session, userData, extMapByUser);
            // loginType comes from the caller's map, not from the answer, and is null when there
            // is no map.
            LoginDataHelper.sendLoginResultBroadcast(userData.userId, userData.nick, data, userData,
                    extMapByUser == null ? null : extMapByUser.get("loginType"), data.showLoginId);
        } catch (Exception e) {
            // Every failure ends here: the later steps are skipped, no broadcast is sent, and the
            // caller gets no signal.
            LogAdapter.e(TAG, e);
        }
    }
}
