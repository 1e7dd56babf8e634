/*
 * Implements IDataProvider, the configuration object the login SDK reads for its context,
 * environment, site, identifiers, domains, locale and feature flags. The constructor fixes
 * context, env, site and ttid. App key, device ids, domains and config switches are looked up
 * again from ServiceFactory, AppInfo, CNDomains and ConfigAdapter on every call. Locale, domain
 * country, location, logger proxy and extra headers start unset or defaulted and are changed later
 * through setters. Most feature flags are constants that a subclass can override. setLocale also
 * changes cookies and resources, and can send a broadcast.
 */
package com.milavan.cnlogin.biz.init;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.biz.dataprovider.IDataProvider;
import com.milavan.cnlogin.base.biz.entity.CNDomainCountry;
import com.milavan.cnlogin.base.biz.entity.Location;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;
import com.milavan.cnlogin.base.service.SecurityStorageService;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LoggerProxy;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackMap;
import com.milavan.cnlogin.biz.common.util.CookieUtil;
import com.milavan.cnlogin.biz.init.broadcast.SendBroadcastHelper;
import com.milavan.cnlogin.biz.init.domain.CNDomains;

import java.util.Locale;
import java.util.Map;

public class DefaultAppProvider implements IDataProvider {
    private static final String TAG = "DefaultAppProvider";
    /**
     * Stays null until setLocale is first called. getLocale falls back to SIMPLIFIED_CHINESE while
     * it is null, and setLocale uses the null to detect its first call.
     */
    protected Locale language = null;
    @NonNull
    private final Context context;
    @NonNull
    private final CNEnv env;
    @NonNull
    private final CNSite site;
    @NonNull
    private final String ttid;

    @NonNull
    @Override
    public String logInfo() {
        // Calls every getter to build one string, so it reaches ServiceFactory, AppInfo, CNDomains
        // and ConfigAdapter all at once. Those must already be usable whenever this is called, for
        // example from LoginSdkApi.init.
        return new TrackMap()
                .set("env", getEnv())
                .set("site", getSite())
                .set("rpcInstanceId", getRpcInstanceId())
                .set("customUccSite", getCustomUccSite())
                .set("ttid", getTTid())
                .set("appkey", getAppkey())
                .set("deviceId", getDeviceId())
                .set("edDeviceId", getEaDeviceId())
                .set("utdId", getUtdid())
                .set("loggerProxy", getLoggerProxy())
                .set("additionalHeaders", getAdditionalHeaders())
                .set("dailyDomain", getDailyDomain())
                .set("preDomain", getPreDomain())
                .set("onlineDomain", getOnlineDomain())
                .set("rpcTimeOutMillSeconds", getRpcTimeOutMillSeconds())
                .set("registerSidToMtop", registerSidToMtop())
                .set("isNeedUpdateUTAccount", isNeedUpdateUTAccount())
                .set("isSaveHistoryWithoutSalt", isSaveHistoryWithoutSalt())
                .set("maxHistoryAccount", getMaxHistoryAccount())
                .set("maxSessionSize", getMaxSessionSize())
                .set("isShowHistoryFragment", isShowHistoryFragment())
                .set("supportMobileLogin", supportMobileLogin())
                .set("supportPwdLogin", supportPwdLogin())
                .set("supportLoginGuide", supportLoginGuide())
                .set("enableRegister", enableRegister())
                .set("isSmsLoginPriority", isSmsLoginPriority())
                .set("alwaysSMSLoginPriority", alwaysSMSLoginPriority())
                .set("alwaysPwdLoginPriority", alwaysPwdLoginPriority())
                .set("isEnableVoiceMsg", isEnableVoiceMsg())
                .set("smsLength", getSmsLength())
                .set("supportOneKeyRegister", supportOneKeyRegister())
                .set("isRemoveSessionWhenLogout", isRemoveSessionWhenLogout())
                .set("getServiceProtocol", getServiceProtocol())
                .set("getPrivacyProtocol", getPrivacyProtocol())
                .set("getDomainCountry", getDomainCountry())
                .set("getLocale", getLocale())
                .toString();
    }

    /**
     * Only stores the arguments and checks nothing; the NonNull annotations are the only guard.
     */
    public DefaultAppProvider(@NonNull Context context, @NonNull CNEnv env, @NonNull CNSite site, @NonNull String ttid) {
        this.context = context;
        this.env = env;
        this.site = site;
        this.ttid = ttid;
    }

    @Override
    @NonNull
    public Context getApplicationContext() {
        return this.context;
    }

    @NonNull
    @Override
    public CNEnv getEnv() {
        return env;
    }

    @Override
    @NonNull
    public CNSite getSite() {
        return this.site;
    }

    @Override
    @NonNull
    public String getRpcInstanceId() {
        // The RPC instance id is the site's siteName, so two providers built with the same site
        // report the same instance id.
        return this.site.siteName;
    }

    @Override
    @Nullable
    public String getCustomUccSite() {
        return null;
    }

    @Override
    @NonNull
    public String getTTid() {
        return this.ttid;
    }

    @Override
    public String getAppkey() {
        // The env index selects which app key SecurityStorageService returns. Nothing is cached,
        // so a call made before that service is registered gets whatever ServiceFactory yields at
        // that moment.
        return ServiceFactory.getService(SecurityStorageService.class).getAppKey(getEnv().getIndex());
    }

    @Override
    public String getDeviceId() {
        return ServiceFactory.getService(RpcService.class).getDeviceId();
    }

    @Override
    public String getEaDeviceId() {
        return AppInfo.getInstance().getEaDeviceId();
    }

    @Override
    public String getUtdid() {
        return AppInfo.getInstance().getUtdid();
    }

    @Override
    public int getRpcTimeOutMillSeconds() {
        // A fixed 6000 ms (six seconds) timeout that no switch or setter changes.
        return 6000;
    }

    /**
     * Null until setLoggerProxy is called, which is why the getter is Nullable.
     */
    @Nullable
    protected LoggerProxy mLoggerProxy;

    protected Location location;

    /**
     * setAdditionalHeaders stores the caller's map itself, so later changes the caller makes to
     * that map show up through getAdditionalHeaders.
     */
    @Nullable
    protected Map<String, String> additionalHeaders;

    @Override
    @NonNull
    public Locale getLocale() {
        return language == null ? Locale.SIMPLIFIED_CHINESE : language;
    }

    @Override
    public void setLocale(@NonNull Locale locale) {
        // Must be read before the assignment below, which makes language non-null. Only the first
        // call sends the change-language broadcast; later calls still update the cookie and
        // resources but send no broadcast.
        boolean isFirstSet = (this.language == null);
        this.language = locale;
        // Runs on every call with the bare language code, such as "zh" for SIMPLIFIED_CHINESE.
        CookieUtil.injectMultiLanguageCookie(locale.getLanguage());
        if(isFirstSet) {
            SendBroadcastHelper.getInstance().sendChangeLanguageBroadcast();
        }
        // Writes the new locale into the shared Resources configuration, so resource strings
        // looked up after this follow the chosen language.
        Configuration config = ResourceUtil.getResource().getConfiguration();
        config.locale = this.language;
        ResourceUtil.getResource().updateConfiguration(config, ResourceUtil.getResource().getDisplayMetrics());
    }

    @NonNull
    private CNDomainCountry country = CNDomainCountry.China;
    @Override
    @NonNull
    public CNDomainCountry getDomainCountry() {
        return country;
    }

    @Override
    public void setDomainCountry(@NonNull CNDomainCountry country) {
        this.country = country;
    }

    @Override
    @NonNull
    public String getDailyDomain() {
        // Delegates to CNDomains on each call, so these three domain getters follow whatever
        // CNDomains currently returns.
        return CNDomains.getDailyDomain();
    }

    @Override
    @NonNull
    public String getPreDomain() {
        return CNDomains.getPreDomain();
    }

    @Override
    @NonNull
    public String getOnlineDomain() {
        return CNDomains.getOnlineDomain();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public void setLoggerProxy(@NonNull LoggerProxy loggerProxy) {
        this.mLoggerProxy = loggerProxy;
    }

    @Nullable
    @Override
    public LoggerProxy getLoggerProxy() {
        return mLoggerProxy;
    }

    @Nullable
    @Override
    public Map<String, String> getAdditionalHeaders() {
        return additionalHeaders;
    }

    @Override
    public void setAdditionalHeaders(@NonNull Map<String, String> additionalHeaders) {
        this.additionalHeaders = additionalHeaders;
    }

    @Override
    public boolean registerSidToMtop() {
        // Remote switches, each with a default that applies when ConfigAdapter has no value. Here
        // the defaults are true, and the int switches below default to 3 history accounts and 20
        // sessions.
        return ConfigAdapter.getSwitch("enable_register_session_info_mtop", true);
    }

    @Override
    public boolean isNeedUpdateUTAccount() {
        return ConfigAdapter.getSwitch("enable_update_ut_account",true);
    }

    @Override
    public boolean isSaveHistoryWithoutSalt() {
        return ConfigAdapter.getSwitch("isSaveHistoryWithoutSalt",true);
    }

    @Override
    public int getMaxHistoryAccount() {
        return ConfigAdapter.getSwitch("max_history_account_num",3);
    }

    @Override
    public int getMaxSessionSize() {
        return ConfigAdapter.getSwitch("multi_account_num",20);
    }

    @Override
    public boolean isShowHistoryFragment() {
        // The flags from here on are constants. Changing a login option means overriding the
        // method in a subclass.
        return false;
    }

    @Override
    public boolean supportOneKeyRegister() {
        return true;
    }

    @Override
    public boolean supportMobileLogin() {
        return true;
    }

    @Override
    public boolean supportPwdLogin() {
        return true;
    }

    @Override
    public boolean supportLoginGuide() {
        return false;
    }

    @Override
    public boolean isSmsLoginPriority() {
        return true;
    }

    @Override
    public boolean alwaysSMSLoginPriority() {
        return false;
    }

    /**
     * 是否总是账号密码登录优先
     */
    @Override
    public boolean alwaysPwdLoginPriority() {
        return true;
    }

    @Override
    public boolean enableRegister() {
        return true;
    }

    @Override
    public boolean isEnableVoiceMsg() {
        return false;
    }

    @Override
    public int getSmsLength() {
        // The SMS code length is fixed at 6 digits.
        return 6;
    }

    /**
     * 退出登录时是否需要删除session
     */
    @Override
    public boolean isRemoveSessionWhenLogout() {
        return true;
    }

    /**
     * 协议
     */
    @Override
    @Nullable
    public String getServiceProtocol() {
        // Both protocol getters return null, so code that reads them has to handle a missing
        // protocol.
        return null;
    }

    @Override
    @Nullable
    public String getPrivacyProtocol() {
        return null;
    }
}
