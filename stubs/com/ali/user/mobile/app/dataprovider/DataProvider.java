// Stand-in for the AliUser login SDK's app data provider: the settings an app hands to the login SDK.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.taobao.login4android.login.LoginController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DataProvider {
    private Context context;
    private String ttid;
    private String appkey;
    private String deviceId;
    private int site;
    private int envType;
    private Locale language;
    private final Map<String, String> externalData = new HashMap<String, String>();

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public String getTTID() { return ttid; }
    public void setTTID(String ttid) { this.ttid = ttid; }
    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getOceanAppkey() { return appkey; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public int getSite() { return site; }
    public void setSite(int site) { this.site = site; }
    public int getEnvType() { return envType; }
    public void setEnvType(int envType) { this.envType = envType; }
    public Locale getCurrentLanguage() { return language; }
    public void setLanguage(Locale language) { this.language = language; }
    public Map<String, String> getExternalData() { return externalData; }
    public boolean isAccountChangeDegrade() { return false; }

    /** The logged-in account as the login stand-in stores it: nick, mobile, avatar (null values when unknown). */
    public Map<String, String> getCurrentAccount() {
        LoginController login = LoginController.getInstance();
        Map<String, String> account = new HashMap<String, String>();
        account.put("nick", login.get("nick"));
        account.put("mobile", login.get("loginPhone"));
        account.put("avatar", login.get("avatar"));
        return account;
    }
    public String getSessionOnlineDomain() { return null; }
    public String getSessionPreDomain() { return null; }
    public String getSessionDailyDomain() { return null; }
}
