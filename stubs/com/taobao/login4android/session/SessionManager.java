// Stand-in for the Havana login SDK's session: a view of the session LoginController stores.
package com.taobao.login4android.session;

import android.content.Context;
import android.webkit.CookieManager;

import com.taobao.login4android.login.LoginController;

public class SessionManager implements ISession {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public void clearCookieManager() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** The account of the stored session, before another one is written over it. */
    @Override
    public String getOldNick() {
        return LoginController.getInstance().get("nick");
    }

    @Override
    public String getOldUserId() {
        return LoginController.getInstance().get("userId");
    }

    @Override
    public void setExtJson(String extJson) {
        LoginController.getInstance().put("extJson", extJson);
    }

    @Override
    public void setLoginSite(int site) {
        LoginController.getInstance().put("loginSite", String.valueOf(site));
    }
}
