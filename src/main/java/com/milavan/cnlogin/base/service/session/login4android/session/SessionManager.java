/*
 * onLoginSuccess saves every value in one edit, including the cookie headers as a JSON array.
 * clearSessionOnlyCookie reads that array back, holds it in memory and writes expired copies.
 * clearSessionInfo must run that step before it wipes the file, since the array lives there.
 * Getters read the preferences on each call and keep no copy; only the cookie backup and the event
 * trace live in memory.
 */
package com.milavan.cnlogin.base.service.session.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.session.SuccessTip;
import com.milavan.cnlogin.base.service.session.login4android.session.cookies.LoginCookie;
import com.milavan.cnlogin.base.service.session.login4android.session.cookies.LoginCookieUtils;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The one session of the process. Its fields live in the SDK's preferences, so a restart keeps the
 * user logged in; its cookies are written into the web views' cookie store. clearSessionInfo keeps
 * the last nick and user id as the "old" ones, and recoverCookie writes the cleared cookies back.
 */
public class SessionManager implements ISession {

    private static final String TAG = "login.SessionManager";
    private static final String SP_NAME = "cnlogin_session";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile SessionManager instance;

    private final SharedPreferences sp;
    /**
     * Kept in memory only: set by clearSessionOnlyCookie, read by recoverCookie, and lost when the
     * process ends.
     */
    private String[] lastCookies;
    /**
     * Grows through appendEventTrace and is never stored or reset here.
     */
    private String eventTrace = "";

    private SessionManager(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    // Uses the data provider's application context, so the provider must be ready
                    // before the first call.
                    instance = new SessionManager(DataProviderFactory.getDataProvider().getApplicationContext());
                }
            }
        }
        return instance;
    }

    private String get(String key) {
        return sp.getString(key, null);
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Returns 0 when the key is missing, which checkSessionValid reads as no expiry.
     */
    private long getLong(String key) {
        return sp.getLong(key, 0);
    }

    @Override
    public boolean checkSessionValid() {
        if (TextUtils.isEmpty(getSid())) {
            return false;
        }
        // Example: an expiry of 5000 becomes 5,000,000 ms and is compared with the current time.
        // Zero or less counts as never expiring, so only a missing sid fails.
        long expired = getSessionExpiredTime();
        // the expiry is in seconds, as the server sends it
        return expired <= 0 || expired * 1000 > System.currentTimeMillis();
    }

    @Override
    public String getSid() {
        return get("sid");
    }

    @Override
    public String getEcode() {
        return get("ecode");
    }

    @Override
    public String getNick() {
        return get("nick");
    }

    @Override
    public String getUserId() {
        return get("userId");
    }

    @Override
    public String getUserName() {
        // Falls back to nick when no display nick was set.
        String name = get("displayNick");
        return TextUtils.isEmpty(name) ? getNick() : name;
    }

    @Override
    public String getEmail() {
        return get("email");
    }

    @Override
    public void setEmail(String email) {
        put("email", email);
    }

    @Override
    public String getLoginToken() {
        // Stored under autoLoginToken by onLoginSuccess and removed by clearAutoLoginInfo.
        return get("autoLoginToken");
    }

    @Override
    public String getOneTimeToken() {
        // Holds the havanaSsoToken passed to onLoginSuccess unless set later.
        return get("oneTimeToken");
    }

    @Override
    public void setOneTimeToken(String token) {
        put("oneTimeToken", token);
    }

    @Override
    public String getSsoToken() {
        return get("ssoToken");
    }

    @Override
    public void setSsoToken(String token) {
        put("ssoToken", token);
    }

    @Override
    public long getHavanaSsoTokenExpiredTime() {
        return getLong("havanaSsoTokenExpiredTime");
    }

    @Override
    public long getSessionExpiredTime() {
        return getLong("sessionExpiredTime");
    }

    @Override
    public int getLoginSite() {
        return sp.getInt("loginSite", 0);
    }

    @Override
    public void setLoginSite(int site) {
        sp.edit().putInt("loginSite", site).apply();
    }

    @Override
    public String getUidDigest() {
        return get("uidDigest");
    }

    @Override
    public void setUidDigest(String uidDigest) {
        put("uidDigest", uidDigest);
    }

    @Override
    public String getSessionDisastergrd() {
        return get("sessionDisastergrd");
    }

    @Override
    public void setSessionDisastergrd(String sessionDisastergrd) {
        put("sessionDisastergrd", sessionDisastergrd);
    }

    @Override
    public String getExtJson() {
        return get("extJson");
    }

    @Override
    public void setExtJson(String extJson) {
        put("extJson", extJson);
    }

    @Override
    public String getOldNick() {
        return get("oldNick");
    }

    @Override
    public String getOldUserId() {
        return get("oldUserId");
    }

    @Override
    public void setOldEncryptedUserId(String encryptedUserId) {
        put("oldEncryptedUserId", encryptedUserId);
    }

    @Override
    public void setSubSid(String subSid) {
        put("subSid", subSid);
    }

    @Override
    public void setDisplayNick(String displayNick) {
        put("displayNick", displayNick);
    }

    @Override
    public void setSuccessTip(SuccessTip successTip) {
        put("successTip", successTip == null ? null : JSON.toJSONString(successTip));
    }

    @Override
    public String getEventTrace() {
        return eventTrace;
    }

    @Override
    public void appendEventTrace(String trace) {
        if (trace != null) {
            eventTrace = eventTrace + trace;
        }
    }

    @Override
    public void onLoginSuccess(String sid, String ecode, String nick, String userId, String headPicLink, String autoLoginToken,
                               String ssoToken, String havanaSsoToken, long havanaSsoTokenExpiredTime, String[] externalCookies,
                               String[] cookies, String[] domainList, long sessionExpiredTime, long loginTime, String loginPhone) {
        // One editor and one apply, so readers never see half a session. Keys not named here, such
        // as email or displayNick, keep what an earlier session left. oldNick and oldUserId take
        // the new values at once. Cookies are saved as one JSON array with cookies before
        // externalCookies, and the key is removed when both are null.
        sp.edit().putString("sid", sid)
                .putString("ecode", ecode)
                .putString("nick", nick)
                .putString("userId", userId)
                .putString("headPicLink", headPicLink)
                .putString("autoLoginToken", autoLoginToken)
                .putString("ssoToken", ssoToken)
                .putString("oneTimeToken", havanaSsoToken)
                .putLong("havanaSsoTokenExpiredTime", havanaSsoTokenExpiredTime)
                .putLong("sessionExpiredTime", sessionExpiredTime)
                .putLong("loginTime", loginTime)
                .putString("loginPhone", loginPhone)
                .putString("oldNick", nick)
                .putString("oldUserId", userId)
                .putString("cookies", cookies == null && externalCookies == null ? null
                        : JSON.toJSONString(joinCookies(cookies, externalCookies)))
                .apply();
        // The live cookies come from the same arrays as the JSON kept for clearSessionOnlyCookie.
        writeCookies(cookies);
        writeCookies(externalCookies);
    }

    /**
     * Skips empty headers and cookies that do not parse or have no domain, sets each of the rest
     * under the URL built from its domain, then flushes the store. Any Throwable is logged and
     * swallowed, so a failure stops the remaining cookies of that call without reaching the
     * caller.
     */
    private void writeCookies(String[] cookies) {
        if (cookies == null) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String header : cookies) {
                if (TextUtils.isEmpty(header)) {
                    continue;
                }
                LoginCookie cookie = LoginCookieUtils.parseCookie(header);
                if (cookie != null && !TextUtils.isEmpty(cookie.domain)) {
                    cookieManager.setCookie(LoginCookieUtils.getHttpDomin(cookie), cookie.toString());
                }
            }
            cookieManager.flush();
        } catch (Throwable e) {
            LogAdapter.e(TAG, e);
        }
    }

    /**
     * Keeps order and any nulls inside the arrays; for example, first = [a, b] and second = null
     * give [a, b].
     */
    private static String[] joinCookies(String[] first, String[] second) {
        List<String> list = new ArrayList<>();
        for (String[] part : new String[][]{first, second}) {
            if (part != null) {
                for (String header : part) {
                    list.add(header);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    private String[] storedCookies() {
        String json = get("cookies");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<String> list = JSON.parseArray(json, String.class);
        return list == null ? null : list.toArray(new String[0]);
    }

    /**
     * Expires the session's cookies in the cookie store and remembers them for recoverCookie.
     */
    @Override
    public void clearSessionOnlyCookie() {
        String[] cookies = storedCookies();
        // With nothing stored, the earlier backup in lastCookies stays as it was.
        if (cookies == null) {
            return;
        }
        lastCookies = cookies;
        List<String> expired = new ArrayList<>();
        for (String header : cookies) {
            if (TextUtils.isEmpty(header)) {
                continue;
            }
            LoginCookie cookie = LoginCookieUtils.parseCookie(header);
            if (cookie != null) {
                // Each parsed cookie passes through LoginCookieUtils.expiresCookies before its
                // text is written back through writeCookies, so the same domain rules apply.
                LoginCookieUtils.expiresCookies(cookie);
                expired.add(cookie.toString());
            }
        }
        writeCookies(expired.toArray(new String[0]));
    }

    @Override
    public void clearCookieManager() {
        // Same as clearSessionOnlyCookie, so cookies this class never stored are left alone.
        clearSessionOnlyCookie();
    }

    @Override
    public void recoverCookie() {
        // Does nothing until clearSessionOnlyCookie has run in this process.
        if (lastCookies != null) {
            writeCookies(lastCookies);
        }
    }

    @Override
    public void clearAutoLoginInfo() {
        // The sid stays, so checkSessionValid still reports the session as valid.
        sp.edit().remove("autoLoginToken").remove("oneTimeToken").remove("ssoToken").apply();
    }

    @Override
    public void clearSessionInfo() {
        // Must run before the clear below, because it reads the cookie JSON from the file being
        // wiped.
        clearSessionOnlyCookie();
        String oldNick = getNick();
        String oldUserId = getUserId();
        // Editor.clear is applied before the puts in the same edit whatever the call order, so
        // only oldNick and oldUserId survive. A null nick or user id leaves that old key removed.
        SharedPreferences.Editor editor = sp.edit().clear();
        if (oldNick != null) {
            editor.putString("oldNick", oldNick);
        }
        if (oldUserId != null) {
            editor.putString("oldUserId", oldUserId);
        }
        editor.apply();
    }
}
