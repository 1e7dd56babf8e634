// Stand-in for the Havana login SDK's session interface.
package com.taobao.login4android.session;

public interface ISession {
    void clearCookieManager();

    String getOldNick();

    String getOldUserId();

    void setExtJson(String extJson);

    void setLoginSite(int site);
}
