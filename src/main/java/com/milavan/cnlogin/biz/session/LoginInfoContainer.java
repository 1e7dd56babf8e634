package com.milavan.cnlogin.biz.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.service.security.SecurityStorageAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

/**
 * Holds the member session in memory and keeps a copy in the SDK's secure storage, so that
 * loadLocalSessionInfo brings it back after a restart.
 */
public class LoginInfoContainer {

    private static final String TAG = "LoginInfoContainer";
    private static final String KEY_SESSION_INFO = "cnm_session_info";

    private static volatile SessionInfo sessionInfo;

    public static SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public static void saveSessionInfo(SessionInfo info) {
        sessionInfo = info;
        if (info == null) {
            SecurityStorageAdapter.remove(KEY_SESSION_INFO);
        } else {
            SecurityStorageAdapter.put(KEY_SESSION_INFO, JSON.toJSONString(info));
        }
    }

    public static void loadLocalSessionInfo() {
        String json = SecurityStorageAdapter.get(KEY_SESSION_INFO);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            sessionInfo = JSON.parseObject(json, SessionInfo.class);
        } catch (Exception e) {
            LogAdapter.e(TAG, e);
        }
    }

    /**
     * The auto-login token of the stored session, or null without one.
     */
    public static String getRefreshToken() {
        SessionInfo info = sessionInfo;
        return info == null ? null : info.getAutoLoginToken();
    }

    public static void clearLoginInfo() {
        saveSessionInfo(null);
    }
}
