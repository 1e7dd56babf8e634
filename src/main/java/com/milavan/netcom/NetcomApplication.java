/*
 * Brings up the app's SDKs when the process starts. onCreate first sets up logging, toasts and the
 * security guard, and derives the app key from the current Stage. It then sets up the request
 * layer and the ACCS/Agoo push channel in every process. Only in the main process does it record
 * launch tracing, initialize login on the calling thread, and start a background thread that
 * configures Mtop and Orange, user tracking, crash reporting, WindVane and its JS bridges, in that
 * order. Most init methods read the stage and appKey fields, so these must be set first; each maps
 * TEST to a daily/test environment, PRE to pre/prepare, and otherwise falls back to online.
 */
package com.milavan.netcom;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.UCHASettings;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.file.WVFileUtils;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.util.EnvUtil;
import android.util.Log;

import com.ali.money.shield.mssdk.app.util.AppInitHelper;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerJsBridge;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerWVJsBridge;
import com.ali.money.shield.mssdk.util.CommonJsApiUtil;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.motu.crashreporter.CrashReport;
import com.alibaba.motu.crashreporter.ICrashReportSendListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.milavan.android.applaunchtracer.lib.xoneblm.AppLaunchTraceReporter;
import com.milavan.cnloginsdk.CNLoginSDK;
import com.milavan.cnloginsdk.config.CNEvnEnum;
import com.milavan.android.log.CNLog;
import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.base.Stage;
import com.milavan.commonlibrary.etc.LibConstant;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.activity.SplashActivity;
import com.milavan.netcom.core.ContextUtil;
import com.milavan.netcom.service.NetcomAgooService;
import com.milavan.netcom.toast.NetcomToast;
import com.milavan.netcom.utils.AppUtils;
import com.milavan.netcom.utils.TraceStringUtil;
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
import com.milavan.netcom.xone.XoneHelper;
import com.milavan.station.foundation.StationFoundation;
import com.milavan.wenger_apm.reporter.APMIssues;
import com.dalsania.milavan.request.utils.RequestInitializer;
import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;


public class NetcomApplication extends CommonLibraryApplication {


    /**
     * Assigned when the class is loaded, which happens before onCreate, so it is the launch start
     * time that addAppStartStatistics hands to the trace reporter.
     */
    private static final long mStartTime = System.currentTimeMillis();

    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class; for the
     * Application class that is the main thread.
     */
    public static UIHandler sUIHandler = new UIHandler();

    /**
     * Derived from stage in onCreate before any init method runs; initACCS and initWindVane read
     * it, so it must not be used earlier.
     */
    private String appKey;
    /**
     * Read by nearly every init method to choose its environment, including the ones on the
     * background thread started in onCreate.
     */
    private Stage stage;

    @Override
    public void onCreate() {
        super.onCreate();
        CNLog.init(this, AppUtils.getAppTag());
        NetcomToast.initialize(this);

        // Stage must be known before the security guard and the app key, because both are chosen
        // per stage.
        stage = ContextUtil.getStage();
        final AppLaunchTask launchTask = new AppLaunchTask();
        launchTask.initSecurityGuard(this, stage);
        appKey = AppUtils.getAppkey(stage,this);
        Log.e("NetcomApplication", "==================");
        Log.e("NetcomApplication", "stage: " + stage);
        Log.e("NetcomApplication", "appKey: " + appKey);
        Log.e("NetcomApplication", "------------------");

        // Runs in every process, before the main-process check.
        RequestInitializer.getInstance().init(this);

        // Only isMainProcess throws NameNotFoundException here; if it does, none of the
        // main-process setup runs, but initACCS has already finished because it catches its own
        // exceptions.
        try {
            // Runs ahead of the process check, so the push channel is configured in secondary
            // processes too.
            initACCS(getApplicationContext());
            // In any process other than the main one, launch tracing, login and the background SDK
            // setup are all skipped.
            if (this.isMainProcess(this)) {
                // Called before login init, so the trace's onCreateFinish is marked before login
                // setup and the background work.
                addAppStartStatistics();

                // 登录SDK在主线程初始化：启动页一打开就要查会话
                initCNLoginSDK(getApplicationContext(), stage);
                // Runs on the calling thread after this class's own login setup.
                launchTask.initCNLoginSDK(NetcomApplication.this, stage);

                // Nothing waits for this thread. Code that uses Mtop, Orange, WindVane or crash
                // reporting right after launch may run before they are set up. Within the thread,
                // WindVane must be initialized before its bridges and StationFoundation's WindVane
                // hooks are registered.
                new Thread() {
                    @Override
                    public void run() {
                        launchTask.initRequestInitializer(NetcomApplication.this, stage);
                        initMtop(getApplicationContext(), stage);

                        initUsertrack(NetcomApplication.this);

                        initCrashReport();

                        initWindVane();
                        registerWindVaneBridge();

                        StationFoundation.getInstance().init(getApplicationContext());
                        StationFoundation.getInstance().registerWindVane();
                    }
                }.start();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and onCreate returns without the main-process setup.
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Maps the stage to a WindVane environment: TEST gives DAILY, PRE gives PRE, any other stage
     * ONLINE. It then builds the app and UC parameters from the app key, tag and version before
     * calling init.
     */
    private void initWindVane() {

        // Logging is enabled whatever the stage.
        WindVaneSDK.openLog(true);

        WindVaneSDK.setEnvMode(
                Stage.TEST == stage ? EnvEnum.DAILY :
                        Stage.PRE == stage ? EnvEnum.PRE : EnvEnum.ONLINE
        );

        WVAppParams params = new WVAppParams();
        params.appKey = appKey;
        params.appTag = AppUtils.getAppTag();
        params.appVersion = AppUtils.getAppVerName(this);
        params.ucsdkappkeySec = AppUtils.getUCsdkappkeySec();

        UCHASettings ucHASettings = new UCHASettings();
        ucHASettings.appid = AppUtils.getAppTag();
        ucHASettings.appSecret = appKey;
        ucHASettings.debug = EnvUtil.isAppDebug();

        params.ucHASettings = ucHASettings;
        params.ucsdkappkeySec = AppUtils.getUCsdkappkeySec();

        WindVaneSDK.init(this, params);
        // Called after init so that WindVane's API setup runs against an initialized SDK.
        WVAPI.setup();

        // File URIs that WindVane builds use this FileProvider authority, so it has to match the
        // provider authority the app declares.
        WVFileUtils.setAuthority("com.milavan.station.fileprovider");
    }

    /**
     * Registers two launch outcomes, keyed by the path taken from the splash screen: to the login
     * screen as NEED_LOGIN, or to the main screen as GO_HOME_PAGE. onCreateFinish then marks the
     * end of Application creation for the trace.
     */
    private void addAppStartStatistics() {
        AppLaunchTraceReporter
                .traceApp(this, mStartTime,
                        new AppLaunchTraceReporter.TraceLink[]{
                                new AppLaunchTraceReporter.TraceLink(
                                        "NEED_LOGIN",
                                        SplashActivity.class,
                                        UserLoginActivity.class),
                                new AppLaunchTraceReporter.TraceLink(
                                        "GO_HOME_PAGE",
                                        SplashActivity.class,
                                        MainActivity.class)})
                .onCreateFinish();
    }

    /**
     * Each string passed to registerPlugin is the name page scripts use to reach that class, so
     * renaming a TAG or literal breaks existing pages. The security-manager helper has to be set
     * before registerJSApi2Host registers its APIs with the host.
     */
    private void registerWindVaneBridge() {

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
        SecurityManagerJsBridge.setHostJsBridgeHelper(new SecurityManagerWVJsBridge());
        AppInitHelper.initAppModule(this, true, true, true);
        CommonJsApiUtil.addAppJsApi(this);
        SecurityManagerJsBridge.registerJSApi2Host();
    }

    /**
     * configEnv is 2 for TEST, 1 for PRE and 0 otherwise; PRE, for example, gives 1. The same
     * number goes to ACCSClient.setEnvironment, the config builder and TaobaoRegister.setEnv so
     * all three agree.
     */
    private void initACCS(Context context) {

        int configEnv = 0;
        if (Stage.TEST == stage) {
            configEnv = 2;
        } else if (Stage.PRE == stage) {
            configEnv = 1;
        }

        try {
            // The environment is set before the client is built and initialized.
            ACCSClient.setEnvironment(context, configEnv);

            // The "default" tag links this config to the getAccsClient lookup, setAccsConfigTag
            // and register below, so all four must change together.
            AccsClientConfig config =
                    new AccsClientConfig.Builder()
                            .setTag("default")
                            .setAppKey(appKey)
                            .setConfigEnv(configEnv)
                            .setAutoUnit(false)
                            .setKeepAlive(true)
                            .setQuickReconnect(true)
                            .setAccsHeartbeatEnable(true)
                            .build();

            ACCSClient.init(context, config);

            // The listener only logs connection changes; it does not reconnect or alter state.
            ACCSClient.getAccsClient(config.getTag()).registerConnectStateListener(new AccsConnectStateListener() {
                @Override
                public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
                    Log.e("NetcomAgooService", "onConnected: " + connectInfo.host);
                }

                @Override
                public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
                    Log.e("NetcomAgooService", "onDisconnected: " + connectInfo.connected);
                }
            });

            TaobaoRegister.setEnv(this, configEnv);

            // Incoming Agoo messages are routed to NetcomAgooService by its class name, so that
            // service must keep this name or be updated here.
            TaobaoRegister.setAgooMsgReceiveService(NetcomAgooService.class.getName());

            TaobaoRegister.setAccsConfigTag(context, "default");

            // Registers under the "default" tag with the app key and TTID. The callback only logs
            // the device token or the error; nothing is stored.
            TaobaoRegister.register(this, "default", appKey, "", AppUtils.getTTID(this), new IRegister() {

                @Override
                public void onSuccess(String deviceToken) {
                    Log.e("NetcomAgooService", "onSuccess: " + deviceToken);
                }

                @Override
                public void onFailure(String errCode, String errDesc) {
                    Log.e("NetcomAgooService", "onFailure errCode: " + errCode + " errDesc: " + errDesc);
                }
            });
        } catch (Exception e) {
            // Any failure during push setup is only logged, and app start continues without the
            // push channel.
            e.printStackTrace();
        }
    }

    /**
     * Logs the result of an Agoo operation that reports through ICallback; it does nothing else.
     */
    public static class AgooAliasCallback extends ICallback {
        @Override
        public void onSuccess() {
            Log.e("NetcomAgooService", "ICallback success");
        }

        @Override
        public void onFailure(String errCode, String errDesc) {
            Log.e("NetcomAgooService", "ICallback onFailure s: " + errCode + " s1: " + errDesc);
        }
    }

    /**
     * Returns "" when the package lookup fails or the app has no meta-data bundle. If the bundle
     * exists but lacks the key or holds a non-string value, Bundle.getString returns null, so
     * callers must handle both "" and null.
     */
    public static String getMetaData(Context ctx, String key) {
        String value = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                value = metaData.getString(key);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public void initMtop(Context context, Stage stage) {
        MtopSetting.setAppKeyIndex(0, 2);
        MtopSetting.setAppVersion(AppUtils.getAppVerName(context));

        // The Mtop instance is tied to the TTID; the environment switches below act on this
        // instance.
        Mtop mtop = Mtop.instance(context, AppUtils.getTTID(context));
        // commonlibrary（SystemUtil、WXConfig）从这里读应用的TTID
        context.getSharedPreferences("stationdata", Context.MODE_PRIVATE).edit()
                .putString(LibConstant.COMMON_TTID_KEY, AppUtils.getTTID(context)).apply();
        // Orange takes its environment as an enum ordinal, so ONLINE is the default for any stage
        // not matched below.
        int env = OConstant.ENV.ONLINE.ordinal();
        if (Stage.TEST == stage) {
            mtop.switchEnvMode(EnvModeEnum.TEST);
            env = OConstant.ENV.TEST.ordinal();
            // For TEST and PRE, the global SPDY and SPDY-SSL switches are turned off; for ONLINE
            // they stay at their defaults.
            SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
        } else if (Stage.PRE == stage) {
            mtop.switchEnvMode(EnvModeEnum.PREPARE);
            env = OConstant.ENV.PREPARE.ordinal();
            SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
            SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);

        } else if (Stage.ONLINE == stage) {
            mtop.switchEnvMode(EnvModeEnum.ONLINE);
            env = OConstant.ENV.ONLINE.ordinal();
        }
        Mtop.instance(context.getApplicationContext()).logSwitch(true);
        // Orange is built only after the stage has picked env, using the stage's app key and the
        // app version.
        OConfig oConfig = new OConfig.Builder()
                .setEnv(env)
                .setAppKey(AppUtils.getAppkey(stage, this))
                .setAppVersion(AppUtils.getAppVerName(context))
                .build();
        OrangeConfig.getInstance().init(context, oConfig);
    }

    /**
     * Static entry that passes the given context on to XoneHelper.initInMain.
     */
    public static void initXone(Context context) {
        XoneHelper.initInMain(context);
    }

    /**
     * The SDK instance comes from this Application; the context argument only supplies the TTID
     * and version. The environment must be set before initSDK, which receives the TTID and version
     * name.
     */
    public void initCNLoginSDK(Context context, Stage stage) {
        CNLoginSDK.getInstance(this).setAppKeyIndex(0,1,2);
        CNLoginSDK.getInstance(this).turnOnLog();

        // Stays ONLINE for any stage other than TEST or PRE.
        CNEvnEnum loginEnv = CNEvnEnum.ONLINE;
        if (Stage.TEST == stage) {
            loginEnv = CNEvnEnum.DAILY;
        } else if (Stage.PRE == stage) {
            loginEnv = CNEvnEnum.PREPARE;
        } else if (Stage.ONLINE == stage) {
            loginEnv = CNEvnEnum.ONLINE;
        }
        CNLoginSDK.getInstance(this).setEnvironment(loginEnv);
        CNLoginSDK.getInstance(this).initSDK(AppUtils.getTTID(context), AppUtils.getAppVerName(context));

    }

    /**
     * Gives user tracking its app identity. The UT crash handler is left enabled, UT logging is
     * off, the version and the TTID are reported as channel, requests are signed with the stage's
     * app key, and no crash listener is supplied (null).
     */
    private void initUsertrack(final Application application) {
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public boolean isUTCrashHandlerDisable() {
                return false;
            }

            @Override
            public boolean isUTLogEnable() {
                return false;
            }

            @Override
            public String getUTAppVersion() {
                return AppUtils.getAppVerName(application);
            }

            @Override
            public String getUTChannel() {
                return AppUtils.getTTID(application);
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(AppUtils.getAppkey(stage, application));
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }
        });
        // FLAG_DEBUGGABLE comes from the installed manifest, so real-time debug upload is turned
        // on only for debuggable builds.
        boolean isDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if(isDebug) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("debug_api_url","https://debug-upload.example/upload_records_from_client");
            params.put("debug_key","android_station");
            params.put("debug_sampling_option","true");
            UTTeamWork.getInstance().turnOnRealTimeDebug(params);
        }
    }

    /**
     * The local appKey shadows the field. With a stage key K, the reporter gets "K@android" as its
     * key and K as its secret, plus the version, TTID and device id.
     */
    private void initCrashReport() {

        ReporterConfigure config = new ReporterConfigure();
        config.setEnableDebug(true);
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);
        config.setEnableCatchANRException(true);
        config.setEnableANRMainThreadOnly(true);
        config.setEnableDumpAllThread(true);

        config.enableDeduplication = false;

        String appKey = AppUtils.getAppkey(stage, this) + "@android";
        String appSecret = AppUtils.getAppkey(stage, this);
        try {
            MotuCrashReporter.getInstance().enable(
                    NetcomApplication.this,
                    appKey,
                    appSecret,
                    AppUtils.getAppVerName(this),
                    AppUtils.getTTID(this),
                    UTDevice.getUtdid(getApplicationContext()),
                    config
            );
            MotuCrashReporter.getInstance().addCrashReportSendListener(new ICrashReportSendListener() {
                @Override
                public void beforeSend(CrashReport report) {
                    // Before each report is sent, its stack is forwarded to APM as a Motu crash; a
                    // null report is skipped.
                    if (null != report) {
                        APMIssues.reportMotuCrash("Crash", "Motu", TraceStringUtil.getCrashStack(report));
                    }
                }

                @Override
                public void afterSend(boolean success, CrashReport report) {
                }

                @Override
                public String getName() {
                    // The name under which the reporter identifies this listener.
                    return "station_netcom";
                }
            });
        } catch (Exception e) {
            // Only logged; the app keeps running without crash reporting.
            e.printStackTrace();
        }
    }

    /**
     * ApplicationInfo.processName is the default process for the app's components. Without an
     * android:process override on the application, it is the package name.
     */
    public static String getMainProcessName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).processName;
    }

    /**
     * Compares this process's name, found by its pid, with the default process name.
     */
    public static boolean isMainProcess(Context ctx) throws PackageManager.NameNotFoundException {
        return isPidOfProcessName(ctx, android.os.Process.myPid(), getMainProcessName(ctx));
    }

    /**
     * Returns false for a null name, a pid not in the running list, or a pid whose process has a
     * different name. For example, a pid running "pkg:push", checked against "pkg", returns false.
     * The loop stops at the first entry with a matching pid.
     */
    public static boolean isPidOfProcessName(Context ctx, int pid, String processName) {
        if (processName == null) {
            return false;
        }
        boolean findResult = false;
        ActivityManager am = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pinfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo pinfo : pinfoList) {
            if (pinfo.pid == pid) {
                if (pinfo.processName.equals(processName)) {
                    findResult = true;
                }
                break;
            }
        }
        return findResult;
    }

    /**
     * handleMessage adds nothing to Handler's default, so plain messages sent here are dropped.
     * Runnables posted through it still run, because dispatchMessage executes a message's callback
     * before calling handleMessage.
     */
    public static class UIHandler extends Handler {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
        }
    }
}
