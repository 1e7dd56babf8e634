/*
 * Starts the app's SDKs at launch, one public method per SDK. Each method takes the Application
 * and a Stage that selects test, pre-release or online backends. Each method maps the Stage to
 * that SDK's own environment value, then configures and starts the SDK, reading keys and versions
 * from ContextUtil or AppUtils. The methods share no instance state; the only shared state is the
 * static login guard, so the caller decides the order. getProcessName helps start the network SDK,
 * and initTMDisguiser loads an optional debug tool by reflection.
 */
package com.milavan.netcom;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.UCHASettings;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.file.WVFileUtils;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.util.EnvUtil;

import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.mix.LoginAdapter;
import com.milavan.commonlibrary.base.Stage;
import com.milavan.netcom.core.ContextUtil;
import com.milavan.android.log.CNLog;
import com.milavan.netcom.login.LoginManager;
import com.milavan.netcom.login.NewLoginImpl;
import com.milavan.netcom.login.old.OldLoginImpl;
import com.milavan.netcom.service.NetcomAgooService;
import com.milavan.netcom.utils.AppUtils;
import com.milavan.netcom.windvane.module.AliPayModule;
import com.milavan.netcom.windvane.module.AppInfoModule;
import com.milavan.netcom.windvane.module.ClipBoardModule;
import com.milavan.netcom.windvane.module.DeviceInfoModule;
import com.milavan.netcom.windvane.module.LocalStorageModule;
import com.milavan.netcom.windvane.module.LoginModule;
import com.milavan.netcom.windvane.module.MtopJsApi;
import com.milavan.netcom.windvane.module.PhoneCallModule;
import com.milavan.netcom.windvane.module.TitlebarModule;
import com.milavan.netcom.windvane.module.UserInfoModule;
import com.milavan.netcom.windvane.module.WVNavUrls;
import com.milavan.netcom.windvane.module.XoneJsApi;
import com.milavan.netcom.windvane.module.share.TBSharedModule;
import com.milavan.netcom.windvane.xiniao.XNPageBridge;
import com.milavan.netcom.windvane.xiniao.XNPayBridge;
import com.milavan.netcom.windvane.xiniao.XNSystemBridge;
import com.dalsania.milavan.request.utils.RequestInitializer;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.lang.reflect.Method;
import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class AppLaunchTask {

    /**
     * Connects the ACCS long link and then registers the push channel on it. Any exception is
     * printed and swallowed, so a failure skips the rest of this method but the launch goes on.
     */
    public void initACCS(Application app, Stage stage) {
        final Context application = app.getApplicationContext();

        String appKey = ContextUtil.getAppKey();
        // 0: online, 1: pre, 2: test
        int env = 0;
        // Any stage other than TEST or PRE, including null, keeps env 0.
        if (Stage.TEST == stage) {
            env = 2;
        } else if (Stage.PRE == stage) {
            env = 1;
        }

        try {
            //小部分初始化放到这里：接入ACCS、淘宝推送SDK、注册长连接监听
            //设置ACCS初始化环境
            ACCSClient.setEnvironment(application, env);
            // The tag "default" ties together this config, the client lookup below,
            // setAccsConfigTag and register, so all four uses must stay equal.
            AccsClientConfig config = new AccsClientConfig.Builder().setTag("default")
                    .setAppKey(appKey)
                    .setConfigEnv(env)
                    .setAutoUnit(false)
                    .setKeepAlive(true)
                    .setQuickReconnect(true)
                    .setAccsHeartbeatEnable(true) // 打开心跳
                    .build();
            // init has to run before getAccsClient, which looks up the client by the tag built
            // above.
            ACCSClient.init(application, config);
            // 注册长连接的状态监听
            ACCSClient.getAccsClient(config.getTag()).registerConnectStateListener(new AccsConnectStateListener() {
                @Override
                public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
                    CNLog.e("NetcomAgooService", "onConnected: " + connectInfo.host);
                }

                @Override
                public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
                    CNLog.e("NetcomAgooService", "onDisconnected: " + connectInfo.connected);
                }
            });

            //推送通道初始化
            TaobaoRegister.setEnv(application, env);
            // Pushed messages go to NetcomAgooService, named by its class name, so this line
            // follows the class if it is renamed.
            TaobaoRegister.setAgooMsgReceiveService(NetcomAgooService.class.getName());
            TaobaoRegister.setAccsConfigTag(application, "default");
            // Registers with the app key and the channel id from AppUtils.getTTID, using the same
            // env and tag as ACCS above. The result is reported only through these callbacks,
            // which just log it.
            TaobaoRegister.register(application, "default", appKey, "", AppUtils.getTTID(application), new IRegister() {
                @Override
                public void onSuccess(String deviceToken) {
                    CNLog.e("NetcomAgooService", "onSuccess: " + deviceToken);
                }

                @Override
                public void onFailure(String errCode, String errDesc) {
                    CNLog.e("NetcomAgooService", "onFailure errCode: " + errCode + " errDesc: " + errDesc);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the security SDK with the application context and logs its result code. Any exception
     * is printed and swallowed.
     */
    public void initSecurityGuard(Application app, Stage stage) {
        int result;
        try {
            final Context application = app.getApplicationContext();
            result = SecurityGuardManager.getInitializer().initialize(application);
            CNLog.e("NetcomApplication", "initSecurity result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the request library's network and MTOP layers for the stage's environment. Any stage
     * other than TEST or PRE stays ONLINE.
     */
    public void initRequestInitializer(Application app, Stage stage) {
        final Context application = app.getApplicationContext();
        final String appKey = ContextUtil.getAppKey();
        final String appVersion = ContextUtil.getAppVersion();
        final String ttid = ContextUtil.getTtid();

        final RequestInitializer instance = RequestInitializer.getInstance();
        EnvModeEnum eme = EnvModeEnum.ONLINE;
        if (Stage.TEST == stage) {
            eme = EnvModeEnum.TEST;
        } else if (Stage.PRE == stage) {
            eme = EnvModeEnum.PREPARE;
        }
        // The mode is stored on the singleton before init and the SDK setup calls that follow it.
        RequestInitializer.getInstance().setEnvModeEnum(eme);
        RequestInitializer.getInstance().init(app);
        // The process name comes from getProcessName and is null when no running process has this
        // pid.
        instance.initNetworkSDK(app, appKey, ttid, getProcessName(application, android.os.Process.myPid()));
        instance.initMTOP(application, appVersion, appKey, ttid);
        // Registers one host per environment for the "milavan" MTOP instance. switchEnvMode below
        // then picks among them, using the same mode that was set on RequestInitializer.
        MtopSetting.setMtopDomain("milavan",
                "cn-acs.m.milavan.com",
                "acs.wapa.milavan.com",
                "acs.waptest.taobao.com");
        Mtop.instance("milavan", application, ttid).switchEnvMode(eme);

        instance.setNetworkKeepAlive(app, appKey);
        instance.setAmdcHosts();
    }

    public void initMtop(Application app, Stage stage) {
        final Context application = app.getApplicationContext();
        // Sets up the default MTOP instance and the Orange config SDK for the stage.
        MtopSetting.setAppKeyIndex(0, 2);
        MtopSetting.setAppVersion(AppUtils.getAppVerName(application));
        String ttid = AppUtils.getTTID(application);
        // environ holds the Orange environment as an ordinal int and defaults to ONLINE. A stage
        // that matches none of the branches, such as null, keeps Orange online and leaves the MTOP
        // mode as it was.
        int environ = OConstant.ENV.ONLINE.ordinal();
        Mtop mtop = Mtop.instance(application, ttid);
        // Only TEST and PRE turn off both global SPDY switches. ONLINE leaves them as they are.
        if (Stage.TEST == stage) {
            mtop.switchEnvMode(EnvModeEnum.TEST);
            environ = OConstant.ENV.TEST.ordinal();
            //开启HTTP降级
            SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
        } else if (Stage.PRE == stage) {
            mtop.switchEnvMode(EnvModeEnum.PREPARE);
            environ = OConstant.ENV.PREPARE.ordinal();
            //开启HTTP降级
            SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
        } else if (Stage.ONLINE == stage) {
            mtop.switchEnvMode(EnvModeEnum.ONLINE);
            environ = OConstant.ENV.ONLINE.ordinal();
        }
        // MTOP logging is switched on in every stage, through the instance looked up by context
        // alone.
        Mtop.instance(app.getApplicationContext()).logSwitch(true);
        // Orange takes its app key from AppUtils.getAppkey for this stage, not from ContextUtil,
        // and takes its version from the app's version name.
        OConfig build = new OConfig.Builder().setEnv(environ)
                .setAppKey(AppUtils.getAppkey(stage, app))
                .setAppVersion(AppUtils.getAppVerName(application)) //App 的版本号
                .build();
        OrangeConfig.getInstance().init(application, build);
    }

    public void initUsertrack(final Application app, final Stage stage) {
        // Gives the analytics SDK callbacks it reads when needed. Version and channel come from
        // AppUtils, and requests are signed by the security SDK with the stage's app key. The
        // SDK's own logging is off and its crash handler is left on.
        UTAnalytics.getInstance().setAppApplicationInstance(app, new IUTApplication() {

            @Override
            public String getUTAppVersion() {
                return AppUtils.getAppVerName(app);
            }

            @Override
            public String getUTChannel() {
                return AppUtils.getTTID(app);
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(AppUtils.getAppkey(stage, app));
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isUTLogEnable() {
                return false;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return false;
            }
        });
    }

    public void initCrashReport(final Application app, final Stage stage) {
    }

    /**
     * Makes initCNLoginSDK run once per process. The flag is set before the work, so a call that
     * throws partway through is not retried by later calls.
     */
    private static boolean sCNLoginSDKInitialized = false;

    public void initCNLoginSDK(Application app, Stage stage) {
        if (sCNLoginSDKInitialized) {
            return;
        }
        sCNLoginSDKInitialized = true;
        CNEnv env;
        Context context = app.getApplicationContext();
        // Login environments map as TEST to DAILY, PRE to PRE, and any other stage to ONLINE.
        if (Stage.TEST == stage) {
            env = CNEnv.DAILY;
        } else if (Stage.PRE == stage) {
            env = CNEnv.PRE;
        } else {
            env = CNEnv.ONLINE;
        }
        // Both login implementations are injected before init. LoginManager is initialized last,
        // with the raw Stage rather than the CNEnv.
        LoginAdapter.getInstance().inject(new NewLoginImpl(context, env), new OldLoginImpl(context, stage));
        LoginAdapter.getInstance().init(app);
        LoginManager.getInstance().init(context, stage);
    }

    /**
     * Starts the WindVane web container and registers the JS bridge plugins that its pages can
     * call.
     */
    public void initWindVane(final Application app, final Stage stage) {
        final Context application = app.getApplicationContext();
        WindVaneSDK.openLog(true);
        // TEST maps to DAILY, PRE to PRE, and any other stage to ONLINE.
        if (Stage.TEST == stage) {
            WindVaneSDK.setEnvMode(EnvEnum.DAILY);
        } else if (Stage.PRE == stage) {
            WindVaneSDK.setEnvMode(EnvEnum.PRE);
        } else {
            WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
        }
        WVAppParams appParams = new WVAppParams();
        appParams.appKey = ContextUtil.getAppKey();
        appParams.appTag = AppUtils.getAppTag();
        appParams.appVersion = AppUtils.getAppVerName(application);
        appParams.ucsdkappkeySec = AppUtils.getUCsdkappkeySec();
        UCHASettings ucHASettings = new UCHASettings();
        // The HA settings reuse the app tag as the id and the ContextUtil app key as the secret.
        // debug follows whether the build is debuggable.
        ucHASettings.appid = AppUtils.getAppTag();
        ucHASettings.appSecret = ContextUtil.getAppKey();
        ucHASettings.debug = EnvUtil.isAppDebug();
        appParams.ucHASettings = ucHASettings;
        appParams.ucsdkappkeySec = AppUtils.getUCsdkappkeySec();
        WindVaneSDK.init(application, appParams);
        WVAPI.setup();
        // Files shared out of the web container use this FileProvider authority, which must match
        // a provider the app declares.
        WVFileUtils.setAuthority("com.milavan.station.fileprovider");
        //need register plugin
        WVPluginManager.registerPlugin(LocalStorageModule.TAG, LocalStorageModule.class);
        WVPluginManager.registerPlugin(LoginModule.TAG, LoginModule.class);
        WVPluginManager.registerPlugin(MtopJsApi.TAG, MtopJsApi.class);
        WVPluginManager.registerPlugin(PhoneCallModule.TAG, PhoneCallModule.class);
        WVPluginManager.registerPlugin(UserInfoModule.TAG, UserInfoModule.class);
        WVPluginManager.registerPlugin(WVNavUrls.TAG, WVNavUrls.class);
        WVPluginManager.registerPlugin("AliPayModule", AliPayModule.class);
        WVPluginManager.registerPlugin(ClipBoardModule.TAG, ClipBoardModule.class);
        WVPluginManager.registerPlugin(AppInfoModule.TAG, AppInfoModule.class);
        WVPluginManager.registerPlugin("XoneJsApi", XoneJsApi.class);
        WVPluginManager.registerPlugin(DeviceInfoModule.TAG, DeviceInfoModule.class);
        WVPluginManager.registerPlugin("xnPageBridge", XNPageBridge.class);
        WVPluginManager.registerPlugin("xnSystem", XNSystemBridge.class);
        WVPluginManager.registerPlugin("xnPayBridge", XNPayBridge.class);
        WVPluginManager.registerPlugin("TBSharedModule", TBSharedModule.class);
        WVPluginManager.registerPlugin("TitlebarModule", TitlebarModule.class);
    }

    /**
     * Scans the processes that ActivityManager reports for the given pid and returns that
     * process's name. Returns null when the list is null or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }
        return null;
    }


    /**
     * Loads and starts a debug-only tool by reflection, so the app builds and runs without it.
     * Returns true when the build is not debuggable or when the tool's init ran. Returns false
     * when the class is absent or any reflective call fails.
     */
    public boolean initTMDisguiser(Application app) {
        try {
            boolean isDebug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (isDebug) {
                // The class is loaded through this app's class loader. init is static, so the
                // receiver passed to invoke is ignored.
                Class clazz = NetcomApplication.class.getClassLoader().loadClass("com.tmall.wireless.disguiser.TMDisguiser");
                Method initMethod = clazz.getDeclaredMethod("init", Application.class);
                initMethod.invoke(clazz, app);
            }
            return true;
        } catch (ClassNotFoundException e) {
            // do nothing here
        } catch (Exception e) {
            // Failures are reported only in debuggable builds, and a missing class is silent in
            // every build.
            if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                e.printStackTrace();
                CNLog.e("initTMDisguiser", "initTMDisguiser: " + e.getMessage());
            }
        }

        return false;
    }
}
