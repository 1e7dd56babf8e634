/*
 * Drives a CN login layer on top of the host Taobao login library, using only static state and
 * static methods. Setters store the environment, app key indices, locale, protocol region, UI
 * extensions and cache choice. The init methods read these values when they run, so the setters
 * must be called first. After a host login succeeds, the registered login filter trades its
 * one-time token for a CN session, checks account upgrade, fetches full info and may open company
 * selection. The success and failure callbacks then clear both in-progress flags and notify
 * listeners and queued callbacks. A broadcast receiver relays host events and drives identity
 * verification through mScene and tempActivity.
 */
package com.milavan.cnloginsdk.config;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.filter.LoginFilter;
import com.ali.user.mobile.filter.LoginFilterCallback;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPVerify;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.R;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.exception.ActivateAccount;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.cnloginsdk.network.callback.CnLogoutCallback;
import com.milavan.cnloginsdk.network.callback.InitAlimemberSdkCallback;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;
import com.milavan.cnloginsdk.ui.correctMobile.CnCheckCorrectData;
import com.milavan.cnloginsdk.ui.correctMobile.CnNames;
import com.milavan.cnloginsdk.ui.correctMobile.ConfirmMobileActivity;
import com.milavan.cnloginsdk.ui.correctMobile.ConfirmNewMobileActivity;
import com.milavan.cnloginsdk.ui.correctMobile.MtopCNCorrectDataRequest;
import com.milavan.cnloginsdk.ui.fragment.CNUserLoginFragment;
import com.milavan.cnloginsdk.ui.fragment.CNUserMobileLoginFragment;
import com.milavan.cnloginsdk.ui.fragment.CNUserMobileRegisterFragment;
import com.milavan.cnloginsdk.ui.fragment.CnOneKeyLoginFragment;
import com.milavan.cnloginsdk.utils.AppKeyUtil;
import com.milavan.cnloginsdk.utils.DeviceIdUtils;
import com.milavan.cnloginsdk.utils.DialogUtil;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.login4android.login.LoginController;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.TBSdkLog;

/**
 * Holds only static members, and every method reads or writes the shared static fields, so all
 * callers share one configuration.
 */
public class CNSDKConfig {
    private static final String TAG = "CnLoginSDK.CNSDKConfig";
    public static final String VERSION = "1.0";

    /**
     * These are values of the ext key employeeAccountNeedUpgrade that getAccountUpgradeStatus
     * compares against: "1" and "2" both open the upgrade screen, and "0" does not.
     */
    public static final String NEDD_ACCOUNT_UPGRADE = "1";
    public static final String FORCE_ACCOUNT_UPGRADE = "2";
    public static final String NOT_NEED_ACCOUNT_UPFRADE = "0";

    /**
     * These indices are passed to AppKeyUtil.getAppKeyByIndex for the online, prepare and daily
     * app keys, and ONLINEINDEX starts at 0 as an unset int field. initLogin, initUT and
     * initUploaderEnv read them when called, so setAppKeyIndex must come first to take effect.
     */
    public static int ONLINEINDEX;
    public static int PREPAREINDEX = 1;
    public static int DAILYINDEX = 2;


    //init login info
    public static String TTID;
    public static final String CN_USERINFO_TAG = "milavan";
    /**
     * Set by initLogin and read lazily by the default UT application in initUT, so UT receives
     * whatever value is current when it asks.
     */
    public static String APPVERSION;

    //当前进入的环境
    private static CNEvnEnum mCnEvnEnum = CNEvnEnum.ONLINE;

    //UI页面映射
    private static Map<String, Class> mMapClass = null;

    //缓存 full info
    private static boolean mIsCache = false;

    private static CnCompanyInfo mCnCompanyInfo;

    private static String[] mFilter = null;

    private static CNLoginSytle mCNLoginSytle;

    /**
     * This handler is optional; when it is null, loginCN skips its failure toast instead of
     * showing it.
     */
    private static Handler mHander;

    /**
     * These are the in-progress flags, one per account system. A remote login request returns at
     * once while its flag is true. loginSuccessCallback and loginFailureCallback reset both flags
     * together, whichever system started the login.
     */
    private static AtomicBoolean isMilavanLogining = new AtomicBoolean(false);
    private static AtomicBoolean isTaobaoLogining = new AtomicBoolean(false);

    /**
     * Holds the listener from the last accepted remote login for "milavan". It stays set after
     * being notified, so later success or failure calls reach it as well.
     */
    private static onLoginListener mMilavanOnLoginListener;

    /**
     * Holds the listener from the last accepted remote login for any source other than "milavan";
     * it is kept and notified the same way.
     */
    private static onLoginListener mTaobaoOnLoginListener;

    /**
     * When setInitAlimemberSdk sets this to false, initAliMember returns at once and never calls
     * its result callback.
     */
    private static boolean initAlimemberSdk = true;

    //语言
    private static Locale mLocale;

    //协议的地区
    private static CNProtocolRegionEnum protocolRegion;

    /**
     * 登录广播的接收者
     */
    private static BroadcastReceiver mBroadcastReceiver;

    /**
     * An extra key and its two values that tell receivers of CN_NOTIFY_VERIFY_FAILED whether the
     * Alipay check or the face check failed. The IV failure broadcast sent by the receiver carries
     * no such extra.
     */
    private static final String INTENT_VERIFY_FAILED_DIFF = "INTENT_VERIFY_FAILED_DIFF";
    private static final String INTENT_ALIPAY_VERIFY_FAILED = "INTENT_ALIPAY_VERIFY_FAILED";
    private static final String INTENT_FACE_VERIFY_FAILED = "INTENT_FACE_VERIFY_FAILED";

    /**
     * Assigned from outside this class. The receiver calls success() on it when the host reports a
     * successful mobile change, and does not clear it afterwards.
     */
    public static WVCallBackContext modifyMobileCallback;
    /**
     * Stored by initLogin. Once it is set, setUILanguage and setProtocolRegion push their values
     * into it directly; before that, they only record the value for initLogin to apply.
     */
    private static DefaultTaobaoAppProvider mDefaultTaobaoAppProvider;

    /**
     * 触发启动实名认证调用
     */
    public static String mScene;
    /**
     * The activity that started the name-correction face check in getCheckCorrectData; correctName
     * shows its result dialog on it. It is cleared on IV failure, on a failed name-scene token
     * check, on a failed correction, and when the success dialog button is tapped.
     */
    private static Activity tempActivity;

    /**
     * Overrides the three app key indices without any validation, so every later environment
     * lookup uses them as given.
     */
    public static void setAppKeyIndex(int onlineIndex, int prepareIndex, int daiyIndex) {
        ONLINEINDEX = onlineIndex;
        PREPAREINDEX = prepareIndex;
        DAILYINDEX = daiyIndex;
    }

    /**
     * Caller-supplied login UI extensions, read only by initLogin; setting them after initLogin
     * has run does not reach the host login UI.
     */
    private static LoginApprearanceExtensions mLoginApprearanceExtensions;

    //语言选择地区的国际化
    private static String mDomainLanguage = "zh";

    /**
     * 初始化登录sdk
     */
    public static void initLogin(Context context, String ttid, String appVersion, DefaultTaobaoAppProvider provider) {
        // If context, ttid or provider is null, initLogin returns silently. In that case the UI
        // extensions, host login, login filter and remote login are all left unset.
        if (context == null) {
            return;
        }
        if (ttid == null) {
            return;
        }
        if (provider == null)
            return;
        //设置默认值
        setInternalLoginAppreanceExtions(mLoginApprearanceExtensions);
        // TTID and APPVERSION are kept so that the default UT application built by initUT can
        // report them.
        TTID = ttid;
        APPVERSION = appVersion;
        mDefaultTaobaoAppProvider = provider;
        // Only a CNAppProider accepts register external data. For any other provider, app stays
        // null and the version, language and region extras are skipped.
        CNAppProider app = null;
        //绑定版本信息
        if (mDefaultTaobaoAppProvider instanceof CNAppProider) {
            app = (CNAppProider) mDefaultTaobaoAppProvider;
            app.setRegisterExternalData("bizAppVersion", CnMemberConfig.getCnLoginSdkVersionNumber());
        }
        //设置语言
        if (mLocale != null) {
            // mLocale comes from setUILanguage. Calling that before initLogin is the only way
            // protocolLang gets written, because setUILanguage itself never writes that extra.
            mDefaultTaobaoAppProvider.setLanguage(mLocale);
            //设置语言地区
            if (app != null) {
                app.setRegisterExternalData("protocolLang", mLocale.toString());
            }
        }
        //协议地区
        if (protocolRegion != null && mDefaultTaobaoAppProvider instanceof CNAppProider) {
            app.setRegisterExternalData("protocolRegion", protocolRegion.name());
        }

        //传入设备信息
        if (mDefaultTaobaoAppProvider != null) {
            TBSdkLog.d(TAG, "getDeviceId" + DeviceIdUtils.getDeviceId());
            mDefaultTaobaoAppProvider.setDeviceId(DeviceIdUtils.getDeviceId());
        }
        // The environment picks both the login env type and the app key slot. PREPARE gives
        // LoginEnvType.PRE with the key at PREPAREINDEX (1 by default), DAILY gives DEV with
        // DAILYINDEX (2 by default), and ONLINE keeps the defaults read here.
        LoginEnvType envType = LoginEnvType.ONLINE;
        String appKey = AppKeyUtil.getAppKeyByIndex(context, ONLINEINDEX);
        if (mCnEvnEnum == CNEvnEnum.PREPARE) {
            envType = LoginEnvType.PRE;
            appKey = AppKeyUtil.getAppKeyByIndex(context, PREPAREINDEX);
        } else if (mCnEvnEnum == CNEvnEnum.DAILY) {
            envType = LoginEnvType.DEV;
            appKey = AppKeyUtil.getAppKeyByIndex(context, DAILYINDEX);
        }
        // The chosen key is stored in the session manager, where loginCN, refreshSession, the
        // full-info requests, the switch-company requests and logout read it.
        CNSessionManager.getInstance().setAppKey(appKey);
        TBSdkLog.d(TAG, "" + envType.getSdkEnvType());
        Login.init(context.getApplicationContext(), ttid, appVersion, envType, mDefaultTaobaoAppProvider);


        // Filter slot 21 is the same slot that resetLoginFilter clears. Its onLoginSuccess runs
        // after a host login, and it calls the filter callback only after the CN exchange
        // succeeds, plus the full-info fetch when no upgrade is pending.
        AliUserLogin.setLoginFilter(21, new LoginFilter() {
            @Override
            public void onLoginSuccess(final Activity activity, final LoginFilterCallback callback) {
                TBSdkLog.d(TAG, "LoginFilter");
                // Progress is shown only when the calling activity is the host login activity; any
                // other activity gets no spinner.
                if (activity != null && activity instanceof UserLoginActivity) {
                    ((UserLoginActivity) activity).showProgress("");
                }
                // Before calling onSuccess, loginCN stores the login info in the session and
                // broadcasts CN_NOTIFY_LOGIN_SUCCESS, so getAccountUpgradeStatus below reads the
                // fresh ext.
                loginCN(activity, new CNCommonCallBack<CnLoginInfo>() {
                    @Override
                    public void onSuccess(CnLoginInfo cnLoginInfo) {
                        Log.i("setLoginFilter" ,"debuginfo setLoginFilter success 333") ;
                        Map<String, Object> extMap = cnLoginInfo.getExt();
                        // enableReviseName may arrive as a Boolean or as text. Boolean.valueOf
                        // turns "true" in any letter case into true and any other text into false,
                        // while a missing key or another type leaves the current setting
                        // unchanged.
                        if (extMap != null && extMap.size() > 0) {
                            Object redistEmailObj = extMap.get("enableReviseName");
                            if (redistEmailObj != null) {
                                if (redistEmailObj instanceof Boolean) {
                                    CnMemberConfig.setEnableReviseName((Boolean)redistEmailObj);
                                }
                                if (redistEmailObj instanceof String) {
                                    CnMemberConfig.setEnableReviseName(Boolean.valueOf(redistEmailObj.toString()));
                                }
                            }
                        }

                        // getAccountUpgradeStatus both tests and acts: for a status of "1" or "2"
                        // it has already opened AccountUpgradeActivity. This branch then finishes
                        // the filter without fetching full info and without calling
                        // loginSuccessCallback or loginFailureCallback.
                        if (getAccountUpgradeStatus(context)) {
                            if (activity != null && activity instanceof UserLoginActivity) {
                                ((UserLoginActivity) activity).dismissProgressDialog();
                            }
                            if (callback != null) {
                                callback.onSuccess();
                            }

                            // This sends a second CN_NOTIFY_LOGIN_SUCCESS, after the one loginCN
                            // already sent.
                            Intent intent = new Intent(CNLoginAction.CN_NOTIFY_LOGIN_SUCCESS.name());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else {
                            // internalCnFullInfo stores the full info in the session before this
                            // callback runs, so navSwitchCompany and later readers see it.
                            internalCnFullInfo(context, new CNCommonCallBack<CnFullInfo>() {
                                @Override
                                public void onSuccess(CnFullInfo cnFullInfo) {
                                    TBSdkLog.d(TAG, "doCnFullInfo()");

                                    if (activity != null && activity instanceof UserLoginActivity) {
                                        ((UserLoginActivity) activity).dismissProgressDialog();
                                    }
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }

                                    // When navSwitchCompany opens company selection it returns
                                    // true, and loginSuccessCallback is not called here. The
                                    // in-progress flags stay set and the queued callbacks stay
                                    // pending at this point.
                                    if (!navSwitchCompany(context, cnFullInfo)) {
                                        loginSuccessCallback();
                                    }

                                    Intent intent = new Intent(CNLoginAction.CN_NOTIFY_LOGIN_SUCCESS.name());
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMessage) {
                                    TBSdkLog.e(TAG, "errorCode ==" + errorCode + ":errorMessage" + errorMessage);
                                    if (activity != null && activity instanceof UserLoginActivity) {
                                        ((UserLoginActivity) activity).dismissProgressDialog();
                                    }
                                    // A full-info failure ends the login as failed and the filter
                                    // callback is not called. The CN login info that loginCN
                                    // stored stays in the session.
                                    loginFailureCallback(errorCode, errorMessage);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Log.i("setLoginFilter" ,"debuginfo setLoginFilter failed 333") ;
                        TBSdkLog.e(TAG, "errorCode ==" + errorCode + ":errorMessage" + errorMessage);
                        if (activity != null && activity instanceof UserLoginActivity) {
                            ((UserLoginActivity) activity).dismissProgressDialog();
                        }
                        // By the time this runs, loginCN's own failure path has already cleared
                        // the host login info and the CN session. An account that needs activation
                        // never reaches this point.
                        loginFailureCallback(errorCode, errorMessage);
                    }
                });
            }

            // This method is left empty, so a failure reported through the filter has no effect
            // here. The receiver's NOTIFY_LOGIN_FAILED case is where this class turns host
            // failures into loginFailureCallback.
            @Override
            public void onLoginFail(int i, String s) {

            }
        });

        //注册多账户登录
        setLoginRemote(context);
    }

    /**
     * One remote login object serves both account systems, keyed by the from string. "milavan"
     * selects the CN session, and any other value, including null, selects the host session.
     */
    private static void setLoginRemote(final Context context) {
        final CnMultiAccountRemoteLogin remoteLogin = new CnMultiAccountRemoteLogin() {
            @Override
            public synchronized void login(String from, onLoginListener onLoginListener, boolean b) {
                TBSdkLog.d(TAG, "login from:"+from);
                if ("milavan".equals(from)) {
                    Log.i("setLoginRemote" ,"debuginfo setLoginRemote success 333") ;
                    if (isMilavanLogining.get()) {
                        return;
                    }
                    TBSdkLog.d(TAG, "login milavan");
                    mMilavanOnLoginListener = onLoginListener;
                    isMilavanLogining.set(true);
                    // The CNLoginManager callback is empty; the stored listener is notified
                    // through loginSuccessCallback or loginFailureCallback instead.
                    CNLoginManager.login(context, new CnLoginCallback<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFailure(int i, String s) {

                        }
                    });
                } else {
                    Log.i("setLoginRemote" ,"debuginfo setLoginRemote taobao success 333") ;
                    if (isTaobaoLogining.get()) {
                        return;
                    }
                    TBSdkLog.d(TAG, "login tabao");
                    mTaobaoOnLoginListener = onLoginListener;
                    isTaobaoLogining.set(true);
                    // doHavanaLogin clears the host login info for the current user and starts a
                    // host login. Its success comes back through the login filter registered in
                    // initLogin.
                    doHavanaLogin(context);

                }
                TBSdkLog.d(TAG, "login() end");
            }

            // This only logs; neither session is invalidated here.
            @Override
            public void setSessionInvalid(Bundle bundle) {
                TBSdkLog.d(TAG, "setSessionInvalid");
            }

            // For "milavan" the answer comes from the CN session check, and for anything else from
            // the host session check.
            @Override
            public boolean isSessionValid(String from) {
                TBSdkLog.d(TAG, "isSessionValid from:" + from);
                if ("milavan".equals(from)) {
                    TBSdkLog.d(TAG, "isSessionValid:" + CNLoginManager.checkCnSessionValid());
                    return CNLoginManager.checkCnSessionValid();
                } else {
                    TBSdkLog.d(TAG, "isSessionValid:" + Login.checkSessionValid());
                    return Login.checkSessionValid();
                }
            }

            @Override
            public boolean isLogining(String from) {
                TBSdkLog.d(TAG, "isLogining from:" +from);
                if ("milavan".equals(from)) {
                    TBSdkLog.d(TAG, "isLogining :" + isMilavanLogining.get());
                    return isMilavanLogining.get();
                } else {
                    TBSdkLog.d(TAG, "isLogining :" + isTaobaoLogining.get());
                    return isTaobaoLogining.get();
                }
            }

            // Builds a fresh LoginContext on each call. For "milavan", the nickname is set only
            // when CN user info exists, and userId is the account id turned into text by string
            // concatenation.
            @Override
            public LoginContext getLoginContext(String from) {
                TBSdkLog.d(TAG, "getLoginContext from:"+from);
                LoginContext loginContext = new LoginContext();
                if ("milavan".equals(from)) {
                    if (CNSessionManager.getInstance().getCnUserInfo() != null) {
                        loginContext.nickname = CNSessionManager.getInstance().getCnUserInfo().getName();
                    }
                    loginContext.sid = CNSessionManager.getInstance().getCnSid();
                    loginContext.userId = "" + CNSessionManager.getInstance().getCnAccountId();
                } else {
                    loginContext.userId = Login.getUserId();
                    loginContext.sid = Login.getSid();
                    loginContext.nickname = Login.getNick();
                }
                return loginContext;
            }
        };
        // The same object is registered on both the CN mtop instance and the Havana one, so the
        // two share the flags and stored listeners.
        RemoteLogin.setLoginImpl(CnmMtopHelper.instance(context), remoteLogin);
        RemoteLogin.setLoginImpl(CnmMtopHelper.instance4Havana(context, null), remoteLogin);
    }

    /**
     * 初始化实人认证sdk，按当前环境选择
     */
    public static void initRPSDK(Context context) {
        // Uses the same mapping as initLogin: DAILY to RPEnv.DAILY, PREPARE to PRE, and any other
        // value to ONLINE. setEnvironment must run first.
        if (getCnEvnEnum() == CNEvnEnum.DAILY) {
            RPVerify.init(context, RPEnv.DAILY);
        } else if (getCnEvnEnum() == CNEvnEnum.PREPARE) {
            RPVerify.init(context, RPEnv.PRE);
        } else {
            RPVerify.init(context, RPEnv.ONLINE);

        }
    }

    /**
     * 绑定支付宝初始化
     */
    public static void initBindAlipay(){
        // Sets fixed Alipay settings with RSA2 signing on PLATFORM_ALIPAY3. Both aliPayAuthLogin
        // overloads build this same config again before signing in.
        SNSConfig config = new SNSConfig();
        config.app_id = "ALIPAY_APP_ID_PLACEHOLDER";
        config.pid = "ALIPAY_PID_PLACEHOLDER";
        config.sign_type = "RSA2";
        config.target_id = "";
        config.platform = SNSPlatform.PLATFORM_ALIPAY3;
        SNSAuth.init(config);
    }

    /**
     * 初始化AliMemberSDK
     *
     * @param context
     */
    public static void initAliMember(Context context) {
        // Same as the two-argument form, with no result callback.
        initAliMember(context, null);
    }

    public static void initAliMember(Context context, final InitAlimemberSdkCallback initCallback) {
        if (!initAlimemberSdk) {
            return;
        }
        // These arguments are fixed and do not depend on ONLINEINDEX or the other indices set
        // through setAppKeyIndex.
        ConfigManager.setAppKeyIndex(0, 2);
        // Unlike initLogin, DAILY maps to Environment.TEST here; PREPARE maps to PRE and anything
        // else to ONLINE.
        if (getCnEvnEnum() == CNEvnEnum.DAILY) {
            AliMemberSDK.setEnvironment(Environment.TEST);
        } else if (getCnEvnEnum() == CNEvnEnum.PREPARE) {
            AliMemberSDK.setEnvironment(Environment.PRE);
        } else {
            AliMemberSDK.setEnvironment(Environment.ONLINE);
        }
        AliMemberSDK.init(context, "milavan", new InitResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                Log.d("AliMemberSDK", "onFailure");
                if (initCallback != null) {
                    initCallback.onResult(false);
                }

            }

            @Override
            public void onSuccess() {
                Log.d("AliMemberSDK", "onSuccess");
                // The UCC data provider is installed before onResult(true), so a caller told of
                // success can rely on it being in place.
                AliMemberSDK.getService(UccService.class).setUccDataProvider(new UccDataProvider() {
                    @Override
                    public void getUserToken(String from, final MemberCallback<String> memberCallback) {
                        // Only the "taobao" source is served, by querying a user token over mtop.
                        // Any other source fails with 401901, which isSessionError counts as a
                        // session error because it lies between 401000 and 401999.
                        if ("taobao".equals(from)) {
                            MtopCNRequest.queryUccUserToken(new CNCommonCallBack<String>() {
                                @Override
                                public void onSuccess(String userToken) {
                                    memberCallback.onSuccess(userToken);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMessage) {
                                    memberCallback.onFailure(errorCode, errorMessage);
                                }
                            });
                        } else {
                            memberCallback.onFailure(401901, "免登场景错误");
                        }
                    }
                });
                if (initCallback != null) {
                    initCallback.onResult(true);
                }
            }
        });
    }

    /**
     * 设置当前的环境
     */
    public static void setEnvironment(CNEvnEnum cnEvevEnum) {
        // A null argument is ignored, and the previous environment stays (ONLINE by default). The
        // init methods read the environment when they run, so a change affects only those called
        // afterwards.
        if (cnEvevEnum == null) {
            return;
        }
        mCnEvnEnum = cnEvevEnum;
    }

    /**
     * 初始化Orange配置
     */
    public static void initOrangeConfig(Context context) {
        // Uses the application context; a null context skips Orange setup entirely.
        if (context != null) {
            OrangeConfig.getInstance().init(context.getApplicationContext());
        }
    }

    /**
     * UT配置
     */
    public static void initUT(final Application application, IUTApplication utApplication) {
        if (application == null) {
            return;
        }
        // Makes the same environment-to-key choice as initLogin and also overwrites the session
        // manager's app key. For example, DAILY takes the key at DAILYINDEX.
        String appKey = AppKeyUtil.getAppKeyByIndex(application, ONLINEINDEX);
        if (mCnEvnEnum == CNEvnEnum.PREPARE) {
            appKey = AppKeyUtil.getAppKeyByIndex(application, PREPAREINDEX);
        } else if (mCnEvnEnum == CNEvnEnum.DAILY) {
            appKey = AppKeyUtil.getAppKeyByIndex(application, DAILYINDEX);
        }
        CNSessionManager.getInstance().setAppKey(appKey);
        // A caller-supplied IUTApplication takes precedence. Otherwise, the default below reads
        // APPVERSION, TTID and the session app key each time UT asks, not when initUT runs.
        if (utApplication != null) {
            UTAnalytics.getInstance().setAppApplicationInstance(application, utApplication);
        } else {
            UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
                @Override
                public boolean isAliyunOsSystem() {
                    return false;
                }

                @Override
                public String getUTAppVersion() {
                    return APPVERSION;
                }

                @Override
                public String getUTChannel() {
                    return TTID;
                }

                @Override
                public boolean isUTLogEnable() {
                    return false;
                }

                @Override
                public IUTRequestAuthentication getUTRequestAuthInstance() {
                    return new UTSecuritySDKRequestAuthentication(CNSessionManager.getInstance().getAppKey());
                }

                @Override
                public IUTCrashCaughtListner getUTCrashCraughtListener() {
                    return null;
                }

                @Override
                public boolean isUTCrashHandlerDisable() {
                    return false;
                }
            });
        }
    }

    /**
     * 上传环境
     */
    public static void initUploaderEnv(Context context) {
        if (context == null) {
            return;
        }
        // Registers all three keys in slots 0, 1 and 2 regardless of environment, then picks the
        // slot by environment. For example, PREPARE gives index 1, so the uploader uses the key
        // taken from PREPAREINDEX.
        int index = 0;
        String appKey = AppKeyUtil.getAppKeyByIndex(context, ONLINEINDEX);
        UploaderGlobal.putElement(index, appKey);
        UploaderGlobal.putElement(2, AppKeyUtil.getAppKeyByIndex(context, DAILYINDEX));
        UploaderGlobal.putElement(1, AppKeyUtil.getAppKeyByIndex(context, PREPAREINDEX));

        if (mCnEvnEnum == CNEvnEnum.PREPARE) {
            index = 1;
        } else if (mCnEvnEnum == CNEvnEnum.DAILY) {
            index = 2;
        }
        // Both the uploader environment and its dependency wrap the application context rather
        // than the caller's context.
        UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(context.getApplicationContext());
        environment.setEnvironment(index);
        UploaderGlobal.putDependency(new UploaderDependencyImpl(context.getApplicationContext(), environment));
    }

    /**
     * Turns on printed logs and the log switch of both mtop instances while turning TLog output
     * off; a null context does nothing.
     */
    public static void openMtopLog(Context context) {
        if (context == null) {
            return;
        }
        TBSdkLog.setTLogEnabled(false);
        TBSdkLog.setPrintLog(true);
        CnmMtopHelper.instance(context.getApplicationContext()).logSwitch(true);
        CnmMtopHelper.instance4Havana(context.getApplicationContext(), null).logSwitch(true);
    }

    /**
     * 注册广播
     */
    public static void registerLoginBroadcast(final Context context) {
        if (context == null) {
            return;
        }
        // Each call builds a new receiver and overwrites mBroadcastReceiver, so
        // unRegisterLoginReceiver can only remove the most recent one.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TBSdkLog.d(TAG, "接送到广播");
                if (intent == null) {
                    return;
                }
                //初始化动作
                String action = intent.getAction();
                // The action string is mapped to LoginAction by enum constant name.
                LoginAction loginAction = LoginAction.valueOf(action);
                if (loginAction == null) {
                    return;
                }
                TBSdkLog.d(TAG, "接送到广播action ==" + action);
                switch (loginAction) {
                    // A host mobile change is relayed as CN_NOTIFY_CHANGE_MOBILE_SUCCESS, and also
                    // reported to the web bridge callback when one is set.
                    case NOTIFY_CHANGE_MOBILE_SUCCESS:
                        Intent intentNotify = new Intent(CNLoginAction.CN_NOTIFY_CHANGE_MOBILE_SUCCESS.name());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentNotify);
                        if (modifyMobileCallback != null) {
                            modifyMobileCallback.success();
                        }
                        break;
                    case NOTIFY_CHANGE_PASSWORD_SUCCESS:
                        TBSdkLog.d(TAG, "NOTIFY_CHANGE_PASSWORD_SUCCESS");
                        // A password change, mobile binding or Alipay binding refreshes the full
                        // info only when caching is on. The null callback means the result is
                        // simply stored in the session.
                        if (getIsCache()) {
                            CNSDKConfig.doCnFullInfo(context, null);
                        }
                        break;
                    case NOTIFY_BIND_MOBILE_SUCCESS:
                        TBSdkLog.d(TAG, "NOTIFY_BIND_MOBILE_SUCCESS");
                        if (getIsCache()) {
                            CNSDKConfig.doCnFullInfo(context, null);
                        }
                        break;
                    case NOTIFY_LOGIN_FAILED:
                        TBSdkLog.d(TAG, "NOTIFY_LOGIN_FAILED");
                        // 186012 is passed to every pending callback as the failure code; 186011
                        // below marks a cancel in the same way.
                        loginFailureCallback(186012, "登录失败");
                        break;
                    // Logout and host login success only log here; the CN login itself is driven
                    // by the login filter.
                    case NOTIFY_LOGOUT:
                        TBSdkLog.d(TAG, "NOTIFY_LOGOUT");
                        break;
                    case NOTIFY_LOGIN_CANCEL:
                        TBSdkLog.d(TAG, "NOTIFY_LOGIN_CANCEL");
                        loginFailureCallback(186011, "取消登录");
                        break;
                    case NOTIFY_LOGIN_SUCCESS:
                        TBSdkLog.d(TAG, "NOTIFY_LOGIN_SUCCESS");
                        break;
                    case BIND_ALIPAY_SUCCESS:
                        TBSdkLog.d(TAG, "BIND_ALIPAY_SUCCESS");
                        if (getIsCache()) {
                            CNSDKConfig.doCnFullInfo(context, null);
                        }
                        break;
                    case NOTIFY_IV_SUCCESS:
                        // The token is checked against mScene, which was stored when verification
                        // was started.
                        String token = intent.getStringExtra("token");
                        TBSdkLog.d(TAG, intent.getExtras().toString());
                        CNSDKConfig.checkIVTokenVerify(context, token);
                        break;
                    case NOTIFY_IV_FAIL:
                        // A failed IV clears tempActivity and sends CN_NOTIFY_VERIFY_FAILED
                        // without the failure-kind extra. Control then falls into default and
                        // stops.
                        tempActivity = null;
                        Intent verifyFailedIntent = new Intent(CNLoginAction.CN_NOTIFY_VERIFY_FAILED.name());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(verifyFailedIntent);
                    default:
                        break;
                }

            }
        };
        LoginBroadcastHelper.registerLoginReceiver(context.getApplicationContext(), mBroadcastReceiver);
    }

    /**
     * Returns false and opens nothing in four cases: there is no CN login info, the ext value
     * disableChooseEmployees is the string "true" (a Boolean true does not match), an employee is
     * already chosen, or full info lists no company. For example, no employee id and two listed
     * companies opens the SwitchCompany scene and returns true.
     */
    public static boolean navSwitchCompany(Context context, CnFullInfo cnFullInfo) {
        CnLoginInfo cnLoginInfo = CNSessionManager.getInstance().getCnLoginInfo();
        if (cnLoginInfo == null) {
            return false;
        }
        if (cnLoginInfo.getExt() != null && "true".equals(cnLoginInfo.getExt().get("disableChooseEmployees"))) {
            return false;
        }
        if (cnLoginInfo.getEmployeeId() != null) {
            return false;
        }
        if (cnFullInfo == null || cnFullInfo.getCnCompanyInfos() == null || cnFullInfo.getCnCompanyInfos().size() <= 0) {
            return false;
        }
        CNLoginManager.navByScene(context, "SwitchCompany");
        return true;
    }

    /**
     * UI替换的页面映射，空的映射不生效
     */
    public static void setUIClassMap(HashMap<String, Class> classList) {
        // A null or empty map is ignored and the previous mapping is kept. A non-empty map is
        // stored by reference, so later changes to it are seen.
        if (classList == null || classList.size() == 0) {
            return;
        }
        mMapClass = classList;
    }

    /**
     * Returns null until setUIClassMap receives a non-empty map.
     */
    public static Map<String, Class> getUIClassMap() {
        return mMapClass;
    }


    /**
     * Only stores the value; initLogin is what applies it.
     */
    public static void setLoginAppreanceExtions(LoginApprearanceExtensions loginApprearanceExtensions) {
        mLoginApprearanceExtensions = loginApprearanceExtensions;
    }

    /**
     * 设置登录页面扩展，未指定的页面使用默认的菜鸟页面
     */
    private static void setInternalLoginAppreanceExtions(LoginApprearanceExtensions loginApprearanceExtensions) {
        // With no caller extensions, a default is used that hides the back button and uses all
        // four CN fragments. With caller extensions, only the fragment slots the caller left null
        // are filled, and the caller's other choices stay.
        if (loginApprearanceExtensions == null) {
            loginApprearanceExtensions = new LoginApprearanceExtensions() {
                @Override
                public boolean needLoginBackButton() {
                    return false;
                }
            };
            loginApprearanceExtensions.setFullyCustomizeMobileLoginFragment(CNUserMobileLoginFragment.class);
            loginApprearanceExtensions.setFullyCustomizeLoginFragment(CNUserLoginFragment.class);
            loginApprearanceExtensions.setFullyCustomizeMobileRegisterFragment(CNUserMobileRegisterFragment.class);
            loginApprearanceExtensions.setFullyCustomizedOneKeyLoginFragment(CnOneKeyLoginFragment.class);
        } else {
            if (loginApprearanceExtensions.getFullyCustomizeLoginFragment() == null) {
                loginApprearanceExtensions.setFullyCustomizeLoginFragment(CNUserLoginFragment.class);
            }
            if (loginApprearanceExtensions.getFullyCustomizeMobileLoginFragment() == null) {
                loginApprearanceExtensions.setFullyCustomizeMobileLoginFragment(CNUserMobileLoginFragment.class);
            }
            if (loginApprearanceExtensions.getFullyCustomizeMobileRegisterFragment() == null) {
                loginApprearanceExtensions.setFullyCustomizeMobileRegisterFragment(CNUserMobileRegisterFragment.class);
            }
            if (loginApprearanceExtensions.getFullyCustomizedOneKeyLoginFragment() == null) {
                loginApprearanceExtensions.setFullyCustomizedOneKeyLoginFragment(CnOneKeyLoginFragment.class);
            }
        }
        AliUserLogin.setLoginAppreanceExtions(loginApprearanceExtensions);
    }

    /**
     * 支付宝授权登录
     */
    public static void aliPayAuthLogin(Fragment fragment) {
        // Re-initializes SNSAuth with the fixed Alipay config on every call, so this works even if
        // initBindAlipay never ran; a null fragment does nothing.
        if (fragment == null) {
            return;
        }
        SNSConfig config = new SNSConfig();
        config.app_id = "ALIPAY_APP_ID_PLACEHOLDER";
        config.pid = "ALIPAY_PID_PLACEHOLDER";
        config.sign_type = "RSA2";
        config.target_id = "";
        config.platform = SNSPlatform.PLATFORM_ALIPAY3;
        SNSAuth.init(config);
        SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY3, fragment);
    }

    /**
     * 支付宝授权登录
     */
    public static void aliPayAuthLogin(Activity activity) {
        // Activity form of the call above, with the same config and the same null handling.
        if (activity == null) {
            return;
        }
        SNSConfig config = new SNSConfig();
        config.app_id = "ALIPAY_APP_ID_PLACEHOLDER";
        config.pid = "ALIPAY_PID_PLACEHOLDER";
        config.sign_type = "RSA2";
        config.target_id = "";
        config.platform = SNSPlatform.PLATFORM_ALIPAY3;
        SNSAuth.init(config);
        SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY3, activity);
    }


    /**
     * 登出
     */
    public static void logout(Context context, final CnLogoutCallback<Boolean> cnLogoutCallback, CnLoginCallback<String> loginCallback) {
        // With a null context, the host logout receives null, and the rest of logout uses the
        // context held by the session manager.
        if (context == null) {
            Login.logout(null);
            context = CNSessionManager.getInstance().getContext();
        } else {
            Login.logout(context);
        }
        // The login callback is queued in CnLoginHelper, so it is completed by the next
        // loginSuccessCallback or loginFailureCallback, not by logout.
        if (loginCallback != null) {
            CnLoginHelper.getInstance().addLoginCallBacks(loginCallback);
        }
        //获取cnSid,异步登出
        final String cnSid = CNSessionManager.getInstance().getCnSid();
        final String appKey = CNSessionManager.getInstance().getAppKey();
        CNSessionManager.getInstance().clear();
        // Cached full info is dropped only when caching is on.
        if (getIsCache()) {
            CNSessionManager.getInstance().setCnFullInfo(null);
        }
        // The server logout runs asynchronously. The local session is already cleared, and
        // CN_NOTIFY_LOGOUT is sent right after the request starts, whatever its result.
        MtopCNRequest.logout(context, cnSid, appKey, new CNCommonCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (cnLogoutCallback != null) {
                    cnLogoutCallback.onSuccess(true);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (cnLogoutCallback != null) {
                    cnLogoutCallback.onFailure(errorCode, errorMessage);
                }
            }
        });
        Intent intent = new Intent(CNLoginAction.CN_NOTIFY_LOGOUT.name());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        //重新prefetchmobile
        CnmOneKeyLoginConfig.getInstant().preFetchMobileForLogin();
    }


    /**
     * 获取环境
     *
     * @return CNEvnEnum
     */
    public static CNEvnEnum getCnEvnEnum() {
        // Returns ONLINE unless setEnvironment was given a non-null value.
        return mCnEvnEnum;
    }

    /**
     * 回调登录失败
     */
    public static void loginFailureCallback(int errorCode, String errorMsg) {
        // Resets both flags and notifies both stored listeners, whichever system failed. It then
        // completes every queued callback with a null sid and the error.
        isMilavanLogining.set(false);
        isTaobaoLogining.set(false);
        Log.i("loginFailureCallback" ,"debuginfo loginFailureCallback success 333") ;
        if (mMilavanOnLoginListener != null) {
            mMilavanOnLoginListener.onLoginFail();
        }
        if (mTaobaoOnLoginListener != null) {
            mTaobaoOnLoginListener.onLoginFail();
        }
        TBSdkLog.e(TAG, "errorCode ==" + errorCode + ":errorMessage" + errorMsg);
        CnLoginHelper.getInstance().completeAllCallback(null, errorCode, errorMsg);
    }

    /**
     * This is the success counterpart. The CN listener additionally triggers
     * CN_NOTIFY_SESSION_UPDATE through the session manager's context, and queued callbacks receive
     * the current CN sid with code -1 and no message.
     */
    public static void loginSuccessCallback() {
        isMilavanLogining.set(false);
        isTaobaoLogining.set(false);
        Log.i("loginSuccessCallback" ,"debuginfo loginSuccessCallback success 333") ;

        if (mMilavanOnLoginListener != null) {
            mMilavanOnLoginListener.onLoginSuccess();
            TBSdkLog.d(TAG, "更新session");
            Intent intent = new Intent(CNLoginAction.CN_NOTIFY_SESSION_UPDATE.name());
            LocalBroadcastManager.getInstance(CNSessionManager.getInstance().getContext()).sendBroadcast(intent);
        }

        if (mTaobaoOnLoginListener != null) {
            mTaobaoOnLoginListener.onLoginSuccess();
        }
        CnLoginHelper.getInstance().completeAllCallback(CNSessionManager.getInstance().getCnSid(), -1, null);
    }

    /**
     * Returns false unless setIsCache(true) was called. It decides whether logout, the receiver
     * and correctName touch the cached full info.
     */
    public static boolean getIsCache() {
        return mIsCache;
    }

    /**
     * 设置本地缓存,默认是非缓存
     *
     * @param isCache
     */
    public static void setIsCache(boolean isCache) {
        mIsCache = isCache;
    }

    /**
     * 内部mtop调用登录接口
     */
    public static void loginCN(final Context context, final CNCommonCallBack<CnLoginInfo> cnCommonCallBack) {

        // Exchanges the host one-time token and the session app key for CN login info. On success,
        // the info is stored and CN_NOTIFY_LOGIN_SUCCESS is sent before the caller's callback
        // runs.
        MtopCNRequest.login(context, Login.getOneTimeToken(), CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnLoginInfo>() {
            @Override
            public void onSuccess(CnLoginInfo cnLoginInfo) {
                CNSessionManager.getInstance().setCnLoginInfo(cnLoginInfo);
                Intent intent = new Intent(CNLoginAction.CN_NOTIFY_LOGIN_SUCCESS.name());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onSuccess(cnLoginInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // An account that needs activation is handed to ActivateAccount with this callback
                // object, and nothing else runs: no clearing, no toast and no failure reported to
                // the caller.
                if (ActivateAccount.needActivateAccount(errorCode)) {
                    ActivateAccount.toActivate(context, this);
                    return;
                }
                // A failed exchange clears both the host login info for the current host user and
                // the CN session, so neither side is left logged in.
                LoginController.getInstance().clearLoginInfo(Login.getUserId());
                CNSessionManager.getInstance().clear();
                TBSdkLog.d(TAG, "errorCode=" + errorCode + ":errorMessage=" + errorMessage);
                // The toast is posted through the handler only when one was set; without a
                // handler, the user sees nothing.
                if (CNSDKConfig.getHander() != null) {
                    CNSDKConfig.getHander().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onFailure(errorCode, errorMessage);
                }
            }
        });


    }

    /**
     * Renews the CN session with the stored CN token. On success it parses enableReviseName as the
     * login filter does, then replaces the stored login info. On failure it leaves the session
     * untouched and only reports and logs.
     */
    public static void refreshSession(final Context context, final CNCommonCallBack<CnLoginInfo> cnCommonCallBack) {
        MtopCNRequest.refresh(context, CNSessionManager.getInstance().getCnToken(), CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnLoginInfo>() {
            @Override
            public void onSuccess(CnLoginInfo cnLoginInfo) {
                Map<String, Object> extMap = cnLoginInfo.getExt();
                if (extMap != null && extMap.size() > 0) {
                    Object redistEmailObj = extMap.get("enableReviseName");
                    if (redistEmailObj != null) {
                        if (redistEmailObj instanceof Boolean) {
                            CnMemberConfig.setEnableReviseName((Boolean)redistEmailObj);
                        }
                        if (redistEmailObj instanceof String) {
                            CnMemberConfig.setEnableReviseName(Boolean.valueOf(redistEmailObj.toString()));
                        }
                    }
                }

                CNSessionManager.getInstance().setCnLoginInfo(cnLoginInfo);
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onSuccess(cnLoginInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onFailure(errorCode, errorMessage);
                }
                TBSdkLog.d(TAG, "errorCode=" + errorCode + ":errorMessage=" + errorMessage);
            }
        });
    }

    /**
     * 获取全量信息
     */
    public static void doCnFullInfo(Context context, final CNCommonCallBack<CnFullInfo> cnCommonCallBack) {

        // Fetches full info with the current CN sid. On success it stores the result in the
        // session before calling the optional callback, which may be null, as it is when the
        // receiver calls this.
        MtopCNRequest.getFullInfo(context, CNSessionManager.getInstance().getCnSid(), CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnFullInfo>() {
            @Override
            public void onSuccess(CnFullInfo cnFullInfo) {
                CNSessionManager.getInstance().setCnFullInfo(cnFullInfo);
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onSuccess(cnFullInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                TBSdkLog.d(TAG, "errorCode=" + errorCode + ":errorMessage=" + errorMessage);
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 获取全量信息
     */
    public static void internalCnFullInfo(Context context, final CNCommonCallBack<CnFullInfo> cnCommonCallBack) {

        // Follows the same flow as doCnFullInfo but through MtopCNRequest.internalFullInfo; the
        // login filter uses this variant.
        MtopCNRequest.internalFullInfo(context, CNSessionManager.getInstance().getCnSid(), CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnFullInfo>() {
            @Override
            public void onSuccess(CnFullInfo cnFullInfo) {
                CNSessionManager.getInstance().setCnFullInfo(cnFullInfo);
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onSuccess(cnFullInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                TBSdkLog.d(TAG, "errorCode=" + errorCode + ":errorMessage=" + errorMessage);
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 切换账户
     */
    public static void switchCompany(Context context, Long businessId, final CNCommonCallBack<CnLoginInfo> cnCommonCallBack) {
        // Switches to the company with the given business id under the current sid. Success
        // replaces the stored login info, and failure changes nothing locally.
        MtopCNRequest.switchCompany(context, CNSessionManager.getInstance().getCnSid(), businessId, CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnLoginInfo>() {
            @Override
            public void onSuccess(CnLoginInfo cnLoginInfo) {
                CNSessionManager.getInstance().setCnLoginInfo(cnLoginInfo);
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onSuccess(cnLoginInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 切换账户
     */
    public static void internalSwitchCompany(Context context, Long businessId, final CNCommonCallBack<CnLoginInfo> cnCommonCallBack) {
        // Same as switchCompany, but through MtopCNRequest.internalSwitchCompany.
        MtopCNRequest.internalSwitchCompany(context, CNSessionManager.getInstance().getCnSid(), businessId, CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnLoginInfo>() {
            @Override
            public void onSuccess(CnLoginInfo cnLoginInfo) {
                CNSessionManager.getInstance().setCnLoginInfo(cnLoginInfo);
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onSuccess(cnLoginInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (cnCommonCallBack != null) {
                    cnCommonCallBack.onFailure(errorCode, errorMessage);
                }
            }
        });
    }


    public static CnCompanyInfo getCnCompanyInfo() {
        return mCnCompanyInfo;
    }

    public static void setCnCompanyInfo(CnCompanyInfo cnCompanyInfo) {
        mCnCompanyInfo = cnCompanyInfo;
    }

    public static String[] getFilter() {
        return mFilter;
    }

    /**
     * Stores the array by reference, with no copy and no null check.
     */
    public static void setFilter(String[] filter) {
        mFilter = filter;
    }

    public static CNLoginSytle getCNLoginSytle() {
        return mCNLoginSytle;
    }

    public static void setCNLoginSytle(CNLoginSytle cNLoginSytle) {
        mCNLoginSytle = cNLoginSytle;
    }

    /**
     * Sets the handler that loginCN uses to post its failure toast.
     */
    public static void setHander(Handler hander) {
        mHander = hander;
    }

    /**
     * Clears the host login info for the current host user id before calling Login.login(true).
     */
    public static void doHavanaLogin(final Context context) {
        LoginController.getInstance().clearLoginInfo(Login.getUserId());
        Login.login(true);
    }

    public static Handler getHander() {
        return mHander;
    }


    /**
     * 升级帐号校验
     * 类型 0－ 不需要升级；1－需要升级；2－必须升级
     */
    public static boolean getAccountUpgradeStatus(Context context) {
        // Reads the string ext value employeeAccountNeedUpgrade. "1" or "2" starts
        // AccountUpgradeActivity and returns true. "0", a missing value, a missing ext map, any
        // other value, a null context or no login info returns false. Values are compared with
        // String.equals, so a numeric 1 in ext does not match. A non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        CnLoginInfo loginInfo = CNSessionManager.getInstance().getCnLoginInfo();
        if (loginInfo != null && context != null) {
            if (loginInfo.getExt() == null) {
                return false;
            } else if (loginInfo.getExt().get("employeeAccountNeedUpgrade") == null) {
                return false;
            } else if (NOT_NEED_ACCOUNT_UPFRADE.equals(loginInfo.getExt().get("employeeAccountNeedUpgrade"))) {
                return false;
            } else if (NEDD_ACCOUNT_UPGRADE.equals(loginInfo.getExt().get("employeeAccountNeedUpgrade")) || FORCE_ACCOUNT_UPGRADE.equals(loginInfo.getExt().get("employeeAccountNeedUpgrade"))) {
                Intent intent = new Intent(context, AccountUpgradeActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        }


        return false;
    }

    /**
     * Asks the server whether the input phone's data needs correcting and, depending on the type,
     * offers a dialog. A null activity or empty phone does nothing, and a server failure is only
     * logged.
     */
    public static void getCheckCorrectData(final Activity activity, String inputPhone) {
        if (activity == null || TextUtils.isEmpty(inputPhone)) {
            return;
        }
        MtopCNCorrectDataRequest.checkCorrectData(activity, inputPhone, new CNCommonCallBack<CnCheckCorrectData>() {
            @Override
            public void onSuccess(final CnCheckCorrectData data) {
                if (data == null) {
                    return;
                }
                TBSdkLog.d(TAG, data.getData());
                // Type and needCorrect are boxed, so each is null-checked before unboxing. Type 0
                // with needCorrect true offers to confirm the mobile and passes the raw data
                // string on. Type 1 handles a name mismatch, and any other type does nothing.
                if (data.getType() != null && data.getType() == 0 && data.getNeedCorrect() != null && data.getNeedCorrect() == true) {
                    //去认证
                    String desc = activity.getResources().getString(R.string.cnloginsdk_correctmobile_confirmmobile_desc);
                    String title = activity.getResources().getString(R.string.cnloginsdk_tip);
                    String btnLabel = activity.getResources().getString(R.string.cnloginsdk_set_immediately);
                    String btnCancel = activity.getResources().getString(R.string.cnloginsdk_temporary_not_set);
                    new DialogUtil(activity).showAlertTextDialog(title, desc, btnLabel, btnCancel, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, ConfirmMobileActivity.class);
                            intent.putExtra("data", data.getData());
                            activity.startActivity(intent);

                        }
                    }, null);

                } else if (data.getType() != null && data.getType() == 1 && data.getNeedCorrect() != null && data.getNeedCorrect() == true) {

                    if (TextUtils.isEmpty(data.getData())) {
                        return;
                    }

                    // For type 1, the data is parsed from JSON into CnNames; a null parse result
                    // shows no dialog.
                    CnNames cnNames = JSONObject.parseObject(data.getData(), CnNames.class);

                    String desc = activity.getResources().getString(R.string.cnloginsdk_account_name_inconsistent);
                    String title = activity.getResources().getString(R.string.cnloginsdk_tip);
                    String btnLabel = activity.getResources().getString(R.string.cnloginsdk_identify_change_name);
                    String btnCancel = activity.getResources().getString(R.string.cnloginsdk_close);
                    if (cnNames != null) {
                        // The resource's two placeholders are filled with the account name first
                        // and the real name second.
                        desc = String.format(desc, cnNames.getName(), cnNames.getRealName());
                        new DialogUtil(activity).showAlertTextDialog(title, desc, btnLabel, btnCancel, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // tempActivity and mScene are set before IV starts, because the
                                // NOTIFY_IV_SUCCESS and NOTIFY_IV_FAIL broadcasts read them later.
                                tempActivity = activity;
                                mScene = "h5_alipay_face_verify_check";
                                Login.navToIVByScene(activity.getApplicationContext(), "h5_alipay_face_verify_check");
                            }
                        }, null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                TBSdkLog.d(TAG, errorDesc);
            }
        });
    }

    private static void checkIVTokenVerify(final Context context, String ivToken) {
        // Verifies the IV token using the account id as text and the current mScene, then routes
        // the result by mScene. mScene is public and may be set outside this class; a scene not
        // listed below only gets a log on failure and nothing on success.
        MtopCNCorrectDataRequest.checkIVTokenVerify(CNSessionManager.getInstance().getCnAccountId() + "", mScene, ivToken, new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String stirng) {
                // The name-mismatch scene continues to correctName. The SMS face scene opens
                // ConfirmNewMobileActivity with FLAG_ACTIVITY_NEW_TASK, since the receiver's
                // context may not be an activity. The two cn_ scenes broadcast their success
                // actions.
                if ("h5_alipay_face_verify_check".equals(mScene)) {
                    //认证成功，调用修改接口
                    correctName(context);

                } else if ("h5_sms_alipay_face_verify_check".equals(mScene)) {
                    Intent intent = new Intent(context, ConfirmNewMobileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else if ("cn_alipay_verify_check".equals(mScene)) {
                    Intent intent = new Intent(CNLoginAction.CN_NOTIFY_ALIPAY_VERIFY_SUCCESS.name());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                } else if ("cn_face_verify_check".equals(mScene)) {
                    Intent intent = new Intent(CNLoginAction.CN_NOTIFY_FACE_VERIFY_SUCCESS.name());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                TBSdkLog.d(TAG, errorDesc);
                // On failure, only the name scene clears tempActivity. The Alipay and face scenes
                // broadcast CN_NOTIFY_VERIFY_FAILED tagged with which check failed, and the SMS
                // face scene only logs.
                if ("h5_alipay_face_verify_check".equals(mScene)) {
                    tempActivity = null;

                } else if ("cn_alipay_verify_check".equals(mScene)) {
                    Intent intent = new Intent(CNLoginAction.CN_NOTIFY_VERIFY_FAILED.name());
                    intent.putExtra(INTENT_VERIFY_FAILED_DIFF, INTENT_ALIPAY_VERIFY_FAILED);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                } else if ("cn_face_verify_check".equals(mScene)) {
                    Intent intent = new Intent(CNLoginAction.CN_NOTIFY_VERIFY_FAILED.name());
                    intent.putExtra(INTENT_VERIFY_FAILED_DIFF, INTENT_FACE_VERIFY_FAILED);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Asks the server to change the name to the verified real name. On success it returns early if
     * tempActivity is gone, refreshes full info if caching is on, and shows a confirmation dialog
     * on tempActivity. On failure it just clears tempActivity.
     */
    private static void correctName(final Context context) {
        MtopCNCorrectDataRequest.correctName(context, new CNCommonCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean stirng) {

                if (tempActivity == null) {
                    return;
                }
                if (getIsCache()) {
                    CNSDKConfig.doCnFullInfo(context, null);
                }
                String btnLabel = context.getResources().getString(R.string.cnloginsdk_known);
                new DialogUtil(tempActivity).showAlertTextDialog("修改成功提示", "姓名已变更为您的真实姓名。", btnLabel, null, false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                tempActivity = null;
                                Intent intent = new Intent(CNLoginAction.CN_NOTIFY_CORRECT_NAME_SUCCESS.name());
                                // Uses the application context from DataProviderFactory, because
                                // tempActivity was cleared just before this line.
                                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
                            }
                        }, null);


            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                tempActivity = null;
            }
        });
    }

    /**
     * 设置国际化语言
     */
    public static void setDomainLanguage(String domainLanguage) {
        // The value is stored lower-cased, and null is ignored. For example, "ZH" becomes "zh", so
        // isWihite returns false, while "en" makes it return true.
        if (domainLanguage != null) {
            mDomainLanguage = domainLanguage.toLowerCase();
        }
    }

    public static String getDomainLanguage() {
        return mDomainLanguage;
    }

    /**
     * Returns true for any domain language other than "zh".
     */
    public static boolean isWihite() {
        return !"zh".equals(mDomainLanguage);
    }

    /**
     * Stores the locale for initLogin and, once initLogin has run, also sets it on the provider
     * immediately. protocolLang is written only by initLogin, not here. A null locale is stored
     * but not sent.
     */
    public static void setUILanguage(Locale locale) {
        mLocale = locale;
        if (mDefaultTaobaoAppProvider != null && locale != null) {
            mDefaultTaobaoAppProvider.setLanguage(locale);
        }
    }

    public static CNProtocolRegionEnum getProtocolRegion() {
        return protocolRegion;
    }

    /**
     * Follows the same pattern for the region: it is stored for initLogin and pushed at once to a
     * CNAppProider provider when one is set. A null region is stored but not sent.
     */
    public static void setProtocolRegion(CNProtocolRegionEnum protocolRegion) {
        CNSDKConfig.protocolRegion = protocolRegion;
        if (mDefaultTaobaoAppProvider != null && protocolRegion != null && mDefaultTaobaoAppProvider instanceof CNAppProider) {
            CNAppProider provider = (CNAppProider) mDefaultTaobaoAppProvider;
            provider.setRegisterExternalData("protocolRegion", protocolRegion.name());
        }
    }

    /**
     * 反注册
     *
     * @param context
     */
    public static void unRegisterLoginReceiver(final Context context) {
        // Does nothing if registerLoginBroadcast never ran; the field keeps the receiver after
        // unregistering.
        if (mBroadcastReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(context, mBroadcastReceiver);
        }
    }

    /**
     * Clears filter slot 21, so later host logins no longer trigger the CN exchange set up in
     * initLogin.
     */
    public static void resetLoginFilter() {
        AliUserLogin.setLoginFilter(21, null);
    }

    /**
     * Must be called before initAliMember to have any effect.
     */
    public static void setInitAlimemberSdk(boolean initAlimemberSdk) {
        CNSDKConfig.initAlimemberSdk = initAlimemberSdk;
    }

    /**
     * 是否为session错误码
     */
    public static boolean isSessionError(int errorCode) {
        // Any code from 401000 to 401999 counts, plus the listed 402xxx codes; the listed 401
        // codes already fall inside that range. For example, 401901 and 402301 give true, while
        // 402000 gives false. No code accepted here is also accepted by isTokonError.
        return (errorCode >= 401000 && errorCode < 402000)
                || (errorCode == 402301)
                || (errorCode == 401000)
                || (errorCode == 401300)
                || (errorCode == 401301)
                || (errorCode == 401101)
                || (errorCode == 401100)
                || (errorCode == 401102)
                || (errorCode == 402200)
                || (errorCode == 401200)
                || (errorCode == 401400)
                || (errorCode == 402302)
                || (errorCode == 402101)
                || (errorCode == 402201);

    }

    /**
     * 是否为token错误码
     */
    public static boolean isTokonError(int code) {
        // An exact-match set of token error codes. For example, 402000 and 402300 give true, while
        // 402301 and 401000 give false because they are session errors.
        return (code == 402000)
                || (code == 402403)
                || (code == 402401)
                || (code == 402402)
                || (code == 402300)
                || (code == 402100)
                || (code == 402400)
                || (code == 402900)
                || (code == 402403);
    }


}
