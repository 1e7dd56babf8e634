/*
 * Keeps this device's login records as JSON strings in one private SharedPreferences file: an
 * account history capped at three entries with the current one marked by index, device token keys
 * and salts per user id, and a list of saved sessions. Each write reads the stored JSON, changes
 * it in memory and writes it back with apply. The static synchronized methods keep these
 * read-change-write steps from interleaving within the process. It also builds the device security
 * data sent with a login request.
 */
package com.milavan.cnlogin.base.service.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.HistoryAccount;
import com.milavan.cnlogin.base.service.login.LoginHistory;
import com.milavan.cnlogin.base.service.security.entity.WSecurityData;
import com.milavan.cnlogin.base.service.session.SessionModel;
import com.milavan.cnlogin.biz.login.constant.LoginConstant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The device-side records of the login: the accounts that logged in here (newest first, with the
 * one last used marked by index), the sessions they left, the device token keys, and the security
 * data sent with login requests.
 */
public class SecurityGuardManagerWraper {

    private static final String KEY_HISTORY = "loginHistory";
    private static final String KEY_SESSIONS = "sessionList";
    /**
     * Prefix of a per-user key: the user id is appended, so user 42 gives deviceTokenKey_42; the
     * salt key is built the same way.
     */
    private static final String KEY_DEVICE_TOKEN = "deviceTokenKey_";
    private static final String KEY_DEVICE_SALT = "deviceTokenSalt_";
    /**
     * Most accounts kept in the history; older ones drop off the end.
     */
    private static final int MAX_HISTORY = 3;

    /**
     * Opened on each call from the data provider's application context, so the provider must be
     * set up before any method here runs.
     */
    private static SharedPreferences sp() {
        return DataProviderFactory.getDataProvider().getApplicationContext()
                .getSharedPreferences(LoginConstant.FILE_NAME_HISTORY, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored or the JSON does not parse, so callers treat a broken record
     * like an empty one.
     */
    public static synchronized LoginHistory getLoginHistory() {
        String json = sp().getString(KEY_HISTORY, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, LoginHistory.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static void saveLoginHistory(LoginHistory history) {
        sp().edit().putString(KEY_HISTORY, JSON.toJSONString(history)).apply();
    }

    /**
     * Puts the account first in the history (replacing its older entry) and makes it the current
     * one; its device token key and salt are kept for the next login of this account.
     */
    public static synchronized void putLoginHistory(HistoryAccount account, String tokenSalt) {
        saveHistoryOnly(account);
        // The key and salt are stored only when the account carries a token key; a null salt
        // removes the salt key, as putString with null does.
        if (account != null && !TextUtils.isEmpty(account.tokenKey)) {
            sp().edit().putString(KEY_DEVICE_TOKEN + account.userId, account.tokenKey)
                    .putString(KEY_DEVICE_SALT + account.userId, tokenSalt).apply();
        }
    }

    public static synchronized void saveHistoryOnly(HistoryAccount account) {
        if (account == null) {
            return;
        }
        LoginHistory history = getLoginHistory();
        if (history == null) {
            history = new LoginHistory();
        }
        if (history.accountHistory == null) {
            history.accountHistory = new ArrayList<>();
        }
        Iterator<HistoryAccount> it = history.accountHistory.iterator();
        while (it.hasNext()) {
            // Removes every older entry of the same user before the account goes to the front.
            if (it.next().userId == account.userId) {
                it.remove();
            }
        }
        history.accountHistory.add(0, account);
        // Example with a history of A, B, C: adding D gives D, A, B, C and the trim leaves D, A,
        // B; adding B instead gives B, A, C.
        while (history.accountHistory.size() > MAX_HISTORY) {
            history.accountHistory.remove(history.accountHistory.size() - 1);
        }
        // The account just added is always at position 0, so it becomes the current one.
        history.index = 0;
        saveLoginHistory(history);
    }

    /**
     * Makes the account the current one of the history when it is there.
     */
    public static synchronized void updateLoginHistoryIndex(HistoryAccount account) {
        LoginHistory history = getLoginHistory();
        if (account == null || history == null || history.accountHistory == null) {
            return;
        }
        // The first entry with the user id wins; nothing is saved when no entry matches, so the
        // index stays as it was.
        for (int i = 0; i < history.accountHistory.size(); i++) {
            if (history.accountHistory.get(i).userId == account.userId) {
                history.index = i;
                saveLoginHistory(history);
                return;
            }
        }
    }

    /**
     * Returns the first entry with this user id, or null when there is no history or no match.
     */
    public static HistoryAccount findHistoryAccount(long userId) {
        LoginHistory history = getLoginHistory();
        if (history == null || history.accountHistory == null) {
            return null;
        }
        for (HistoryAccount account : history.accountHistory) {
            if (account.userId == userId) {
                return account;
            }
        }
        return null;
    }

    /**
     * The history account the user typed: by the name shown, the mobile or the login phone.
     */
    public static HistoryAccount matchHistoryAccount(String loginAccount) {
        LoginHistory history = getLoginHistory();
        if (TextUtils.isEmpty(loginAccount) || history == null || history.accountHistory == null) {
            return null;
        }
        // Entries are checked newest first, and the first one whose shown name, mobile or login
        // phone equals the text exactly is returned.
        for (HistoryAccount account : history.accountHistory) {
            if (loginAccount.equals(account.userInputName) || loginAccount.equals(account.mobile)
                    || loginAccount.equals(account.loginPhone)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Not synchronized; returns null when no key was stored for this user, for example when none
     * of the user's logins brought a token key.
     */
    public static String getDeviceTokenKey(String userId) {
        return sp().getString(KEY_DEVICE_TOKEN + userId, null);
    }

    /**
     * Null when no list is stored or it does not parse.
     */
    public static synchronized List<SessionModel> getSessionListFromFile() {
        String json = sp().getString(KEY_SESSIONS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, SessionModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static void saveSessionList(List<SessionModel> list) {
        sp().edit().putString(KEY_SESSIONS, list == null ? null : JSON.toJSONString(list)).apply();
    }

    /**
     * Keeps the session, replacing an older one of the same user, newest login first.
     */
    public static synchronized void putSessionModelToFile(SessionModel model) {
        if (model == null) {
            return;
        }
        List<SessionModel> list = getSessionListFromFile();
        if (list == null) {
            list = new ArrayList<>();
        }
        Iterator<SessionModel> it = list.iterator();
        while (it.hasNext()) {
            SessionModel old = it.next();
            // Users are matched with TextUtils.equals, so a model with a null user id replaces
            // entries whose user id is also null.
            if (TextUtils.equals(old.userId, model.userId)) {
                it.remove();
            }
        }
        list.add(model);
        // The model itself is the comparator, so the saved order is whatever SessionModel's
        // compare defines.
        java.util.Collections.sort(list, model);
        saveSessionList(list);
    }

    public static synchronized void removeSessionModelFromFile(String ecode) {
        List<SessionModel> list = getSessionListFromFile();
        if (list == null) {
            return;
        }
        Iterator<SessionModel> it = list.iterator();
        while (it.hasNext()) {
            // Every session with this ecode is removed, and the list is written back even when
            // nothing matched.
            if (TextUtils.equals(it.next().ecode, ecode)) {
                it.remove();
            }
        }
        saveSessionList(list);
    }

    public static synchronized void removeSessionAutoLoginTokenFromFile(String ecode) {
        List<SessionModel> list = getSessionListFromFile();
        if (list == null) {
            return;
        }
        // Keeps the matching sessions but drops their auto-login token.
        for (SessionModel model : list) {
            if (TextUtils.equals(model.ecode, ecode)) {
                model.autoLoginToken = null;
            }
        }
        saveSessionList(list);
    }

    public static synchronized void emptyAllSessionAutoLoginTokenFromFile() {
        List<SessionModel> list = getSessionListFromFile();
        if (list == null) {
            return;
        }
        for (SessionModel model : list) {
            model.autoLoginToken = null;
        }
        saveSessionList(list);
    }

    public static synchronized void emptySessionListFromFile() {
        sp().edit().remove(KEY_SESSIONS).apply();
    }

    /**
     * The security body (WUA) of this device, signed for the app key.
     */
    public static String getWUA() {
        String appKey = DataProviderFactory.getDataProvider().getAppkey();
        // The current time in milliseconds goes in as the first argument, and a missing app key is
        // passed as an empty string.
        return SecurityStorageAdapter.getSecurityBodyData(String.valueOf(System.currentTimeMillis()), appKey == null ? "" : appKey);
    }

    /**
     * Built fresh on each call; t and the time inside the security body are read separately, so
     * they can differ by a few milliseconds.
     */
    public static WSecurityData buildWSecurityData() {
        WSecurityData data = new WSecurityData();
        data.osName = "android";
        data.osVersion = Build.VERSION.RELEASE;
        data.deviceModel = Build.MODEL;
        data.deviceBrand = Build.BRAND;
        data.deviceName = Build.DEVICE;
        data.t = String.valueOf(System.currentTimeMillis());
        data.wua = getWUA();
        data.umidToken = AppInfo.getInstance().getUmidToken();
        return data;
    }
}
