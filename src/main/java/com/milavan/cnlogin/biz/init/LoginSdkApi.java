/*
 * A process-wide singleton facade that hands app calls to the login SDK's internal components.
 * init registers the IDataProvider with DataProviderFactory and runs LoginInitBase inside a
 * tracking scene. The other methods log and then delegate to LoginManager, LogoutManager,
 * SNSServiceAdapter, CnmSessionInfo or CnmUserInfoService. setLocal, setDomainCode and
 * logout(true) look up the provider that init registered, so init has to run before them.
 */
package com.milavan.cnlogin.biz.init;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.biz.dataprovider.IDataProvider;
import com.milavan.cnlogin.base.biz.entity.CNDomainCountry;
import com.milavan.cnlogin.base.init.LoginInitBase;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.sim.NumberAuthAdapter;
import com.milavan.cnlogin.base.service.sns.CNOauthCallback;
import com.milavan.cnlogin.base.service.sns.SNSServiceAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.SceneManager;
import com.milavan.cnlogin.base.utils.track.TrackMap;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.CnmSessionInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.CnmUserInfoService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.LoginManager;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.LogoutManager;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnlogin.biz.member.rpc.response.CnUserInfo;
import com.milavan.cnlogin.biz.session.LoginInfoContainer;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

import java.util.Locale;

public class LoginSdkApi {
    private static final String TAG = "LoginSdkApi";
    /**
     * volatile makes the double-checked locking in getInstance work, so a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private static volatile LoginSdkApi instance;

    private LoginSdkApi() {
    }

    /**
     * The unlocked null check keeps later calls cheap. The second check inside the lock stops two
     * racing threads from each creating an instance.
     */
    public static LoginSdkApi getInstance() {
        if (instance == null) {
            synchronized (LoginSdkApi.class) {
                if (instance == null) {
                    instance = new LoginSdkApi();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Sdk
     */
    public void init(@NonNull IDataProvider dataProvider) {
        // This method has no guard against being called twice. Each call replaces the registered
        // provider and runs LoginInitBase.init again. A null provider fails at the logInfo call at
        // the latest.
        LogAdapter.i(TAG, "init: start---" + dataProvider);
        //设置dataProvider接口
        DataProviderFactory.setDataProvider(dataProvider);

        // The scene is opened before initialization and closed after the tracking event, so both
        // fall inside "scene_init". logInfo runs after LoginInitBase.init, and it reads every
        // provider getter.
        SceneManager.getInstance().updateScene("scene_init");
        LoginInitBase.init();
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_init_start), new TrackMap().set("info", dataProvider.logInfo()));
        SceneManager.getInstance().endCurScene();
    }

    /**
     * 登录
     */
    public void login() {
        LogAdapter.i(TAG, "login: start");
        LoginManager.getInstance().login(null, true, null);
    }

    /**
     * 退出登录
     */
    public void logout(boolean isClearLocalData) {
        LogAdapter.i(TAG, "logout: start---" + isClearLocalData);
        // The login flag is reset before LogoutManager runs. Passing the application context when
        // isClearLocalData is true, and null otherwise, is how this method decides whether local
        // data is cleared. preFetch then runs after logout.
        LoginManager.getInstance().resetIsLogin();
        LogAdapter.i(TAG, "resetIsLogin");
        LogoutManager.logout(isClearLocalData ? DataProviderFactory.getDataProvider().getApplicationContext() : null);
        LogAdapter.i(TAG, "logout");
        NumberAuthAdapter.preFetch();
    }

    /**
     * 校验Session是否有效，有效则已登录，无效需要重新登录
     */
    public boolean checkSessionValid() {
        LogAdapter.i(TAG, "checkSessionValid: start");
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        // A missing session counts as invalid, so this returns false instead of throwing.
        if (sessionInfo == null) {
            return false;
        }
        return sessionInfo.checkSessionValid();
    }

    /**
     * 刷新cookie中的session
     */
    public void refreshSessionOfCookie() {
        LogAdapter.i(TAG, "refreshSessionOfCookie: start");
        LoginManager.getInstance().refreshSessionOfCookie();
    }

    /**
     * 设置Local
     */
    public void setLocal(@NonNull Locale locale) {
        LogAdapter.i(TAG, "setLocal: start---" + locale);
        // Forwards to the registered provider. With DefaultAppProvider this also sets the language
        // cookie, updates resources, and broadcasts on the first call.
        DataProviderFactory.getDataProvider().setLocale(locale);
    }

    /**
     * domain隔离多个国家
     */
    public void setDomainCode(@NonNull CNDomainCountry countryId) {
        LogAdapter.i(TAG, "setDomainCode: " + countryId);
        // With DefaultAppProvider this only stores the country, which then affects whatever reads
        // getDomainCountry.
        DataProviderFactory.getDataProvider().setDomainCountry(countryId);
    }


    /**
     * 支付宝登录
     */
    public void alipayLogin(Activity activity) {
        LogAdapter.i(TAG, "alipayLogin: " + activity);
        // The login and bind methods below hand the activity straight to SNSServiceAdapter. The
        // bind variants also pass a callback that the adapter is given to report results.
        SNSServiceAdapter.alipayLogin(activity);
    }

    /**
     * 淘宝登录
     */
    public void tbLogin(Activity activity) {

        LogAdapter.i(TAG, "tbLogin: " + activity);
        SNSServiceAdapter.taobaoLogin(activity);
    }

    /**
     * 绑定支付宝
     */
    public void bindAlipay(Activity activity, @NonNull CNOauthCallback callback) {
        LogAdapter.i(TAG, "bindAlipay: " + activity);
        SNSServiceAdapter.bindAlipay(activity, callback);
    }

    /**
     * 绑定淘宝
     */
    public void bindTb(Activity activity, @NonNull CNOauthCallback callback) {
        LogAdapter.i(TAG, "bindTb: " + activity);
        SNSServiceAdapter.bindTaobao(activity, callback);
    }

    /**
     * 获取当前sessionId
     */
    public String getSessionId() {
        LogAdapter.i(TAG, "getSessionId: ");
        // The session id and the two account ids below are read from CnmSessionInfo, not from the
        // SessionInfo used by checkSessionValid.
        return CnmSessionInfo.getSessionId();
    }

    /**
     * 获取当前用户ID
     */
    public Long getCnAccountId() {
        LogAdapter.i(TAG, "getCnAccountId: ");
        return CnmSessionInfo.getCnAccountId();
    }

    /**
     * 获取当前员工工号
     */
    public Long getEmployeeId() {
        LogAdapter.i(TAG, "getEmployeeId: ");
        return CnmSessionInfo.getEmployeeId();
    }

    /**
     * 查询账号信息
     */
    public void queryAccountInfo(RpcCallback2<CnmAccountInfo> callback) {
        LogAdapter.i(TAG, "queryAccountInfo: ");
        // The query methods return nothing. Their results arrive asynchronously through the
        // RpcCallback2 passed in.
        CnmUserInfoService.queryAccountInfo(callback);
    }

    /**
     * 获取用户基本信息
     */
    public void queryUserInfo(RpcCallback2<CnUserInfo> callback) {
        LogAdapter.i(TAG, "queryUserInfo: ");
        CnmUserInfoService.queryUserInfo(callback);
    }

    /**
     * 获取用户全量信息
     */
    public void queryUserFullInfo(RpcCallback2<CnFullInfo> callback) {
        LogAdapter.i(TAG, "queryUserFullInfo: ");
        CnmUserInfoService.queryUserFullInfo(callback);
    }
}
