/*
 * Configures the app's networking stack once per process: two Mtop instances with Orange remote
 * config, the session layer, kept-alive sessions, dispatch hosts and shared header parameters.
 * Every setup method reads the stored EnvModeEnum when it runs. So setEnvModeEnum must be called
 * before initMTOP, initNetworkSDK, setNetworkKeepAlive and setAmdcHosts, or they configure the
 * ONLINE default. The per-environment host getters feed setNetworkKeepAlive and setAmdcHosts. The
 * static header helpers write one parameter to both Mtop instances. Callers reach the shared
 * instance through getInstance.
 */
package com.dalsania.milavan.request.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import anet.channel.AwcnConfig;
import anet.channel.Config;
import anet.channel.DataFrameCb;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.IAuth;
import anet.channel.SessionCenter;
import anet.channel.SessionInfo;
import anet.channel.entity.ENV;
import anet.channel.heartbeat.IHeartbeat;
import anet.channel.strategy.ConnProtocol;
import anet.channel.strategy.StrategyTemplate;
import anet.channel.strategy.dispatch.HttpDispatcher;

import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;
import mtopsdk.mtop.intf.MtopSetting;

public class RequestInitializer {
    public static final String CN_MTOP_INSTANTCE = "cainao";
    public static final String CN_MTOP_SITE = "milavan";
    public static final String INNER_MTOP_SITE = "INNER";

    /**
     * Returns null until init has been called.
     */
    public Application getApplication() {
        return application;
    }

    private Application application;

    /**
     * Defaults to ONLINE and is read at call time by each setup method, so changing it after setup
     * does not reconfigure what was already built.
     */
    private EnvModeEnum mEnvModeEnum = EnvModeEnum.ONLINE;


    public void init(Application application) {
        this.application = application;
    }


    /**
     * 配置网络请求环境 正式or日常or预发
     *
     * @param modeEnum
     */
    public void setEnvModeEnum(EnvModeEnum modeEnum) {
        this.mEnvModeEnum = modeEnum;
    }

    public EnvModeEnum getEnvModeEnum() {
        return mEnvModeEnum;
    }

    /**
     * The holder class loads only on the first call, so the shared instance is created lazily, and
     * JVM class initialization makes that creation happen once even across threads.
     */
    public static RequestInitializer getInstance() {
        return MInstanceHolder.mInstance;
    }

    public void initMTOP(Context applicationContext, String appVersion, String appKey, String ttid) {
        // The mode is set on both configs before Mtop.instance builds the instances below, and
        // switchEnvMode applies it again to each instance after creation.
        MtopSetting.getMtopConfigByID(INNER_MTOP_SITE).envMode = getEnvModeEnum();
        MtopSetting.getMtopConfigByID(CN_MTOP_INSTANTCE).envMode = getEnvModeEnum();

        MtopSetting.setAppKeyIndex(INNER_MTOP_SITE, 0, 2);
        MtopSetting.setAppVersion(INNER_MTOP_SITE, appVersion);
        // The three domains equal getMilavan2HostByEnv's ONLINE, PREPARE and TEST hosts, in that
        // order.
        MtopSetting.setMtopDomain(INNER_MTOP_SITE, "cn-acs.m.milavan.com",
                "acs.wapa.milavan.com", "acs.waptest.taobao.com");
        Mtop mtopInner = Mtop.instance(INNER_MTOP_SITE, applicationContext, ttid);
        mtopInner.switchEnvMode(getEnvModeEnum());
        mtopInner.logSwitch(true);


        // The CN instance gets the same key index and domains as INNER, and afterwards its
        // instance id is bound to the CN_MTOP_SITE account site.
        MtopSetting.setAppKeyIndex(CN_MTOP_INSTANTCE, 0, 2);
        MtopSetting.setMtopDomain(CN_MTOP_INSTANTCE, "cn-acs.m.milavan.com",
                "acs.wapa.milavan.com", "acs.waptest.taobao.com");
        Mtop mtopCN = Mtop.instance(CN_MTOP_INSTANTCE, applicationContext, ttid);
        mtopCN.switchEnvMode(getEnvModeEnum());
        mtopCN.logSwitch(true);


        // bind instance
        MtopAccountSiteUtils.bindInstanceId(CN_MTOP_INSTANTCE, CN_MTOP_SITE);

        // Orange init
        OConfig config = new OConfig.Builder()
                .setEnv(getEnvModeEnum().ordinal())
                .setAppKey(appKey)
                .setAppVersion(appVersion)
                .setProbeHosts(new String[]{
                        "cn-acs.m.milavan.com",
                        "acs.wapa.milavan.com",
                        "acs.waptest.taobao.com"
                })
                .build();

        // Orange receives the environment as EnvModeEnum's ordinal, so the declaration order of
        // those constants decides the number sent; the probe hosts repeat the Mtop domains above.
        OrangeConfig.getInstance().init(applicationContext, config);
    }

    public void initNetworkSDK(Application app, String appKey, String ttid, String processName) {
        //base config
        GlobalAppRuntimeInfo.setTtid(ttid);
        // Runtime info is set before SessionCenter.init; a null or empty processName leaves the
        // current process value untouched.
        if (!TextUtils.isEmpty(processName)) {
            GlobalAppRuntimeInfo.setCurrentProcess(processName);
        }

        // Any mode other than TEST or PREPARE, ONLINE included, maps to ENV.ONLINE;
        // setNetworkKeepAlive repeats this mapping, so the two must change together.
        ENV env = ENV.ONLINE;
        if (getEnvModeEnum() == EnvModeEnum.TEST) {
            env = ENV.TEST;
        } else if (getEnvModeEnum() == EnvModeEnum.PREPARE) {
            env = ENV.PREPARE;
        }

        Config config = new Config.Builder()
                .setAppkey(appKey)
                .setEnv(env)
                .setTag("milavan_station")
                .build();
        //init the sdk
        SessionCenter.init(app.getApplicationContext(), config);

        // Network detection and HTTP/3 are switched on only after the session center has been
        // initialized.
        AwcnConfig.setNetworkDetectEnable(true);

        AwcnConfig.setHttp3Enable(true);
    }


    /***
     * 注册host，基本只需注册默认host
     * 持久长链接
     * @param app
     */
    public void setNetworkKeepAlive(Application app, String appKey) {
        // Any exception is printed and swallowed, so a failure part-way leaves the later
        // registrations undone while the caller sees a normal return.
        try {
            // Sessions use getTaobaoHostByEnv and getMilavan2HostByEnv, whereas setAmdcHosts uses
            // getMilavanHostByEnv, so the two methods cover different milavan hosts except in
            // TEST.
            String defaultHost = getTaobaoHostByEnv(getEnvModeEnum());
            String milavanHost = getMilavan2HostByEnv(getEnvModeEnum());

            SessionInfo defaultSessionInfo = SessionInfo.create(defaultHost, true, true, null, null, null);
            //milavan
            SessionInfo milavanSessionInfo = SessionInfo.create(milavanHost, true, true, null, null, null);

            ENV env = ENV.ONLINE;
            if (getEnvModeEnum() == EnvModeEnum.TEST) {
                env = ENV.TEST;
            } else if (getEnvModeEnum() == EnvModeEnum.PREPARE) {
                env = ENV.PREPARE;
            }

            Config config = new Config.Builder()
                    .setAppkey(appKey)
                    .setEnv(env)
                    .build();

            // One protocol descriptor is shared by both hosts and is registered with the strategy
            // template before their session infos are registered.
            ConnProtocol connProtocol = ConnProtocol.valueOf("http2",
                    "0rtt",
                    "acs");


            StrategyTemplate.getInstance().registerConnProtocol(defaultHost, connProtocol);
            StrategyTemplate.getInstance().registerConnProtocol(milavanHost, connProtocol);

            //#regist#
            SessionCenter.getInstance(config).registerSessionInfo(defaultSessionInfo);
            //#regist#
            SessionCenter.getInstance(config).registerSessionInfo(milavanSessionInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Example: in PREPARE the dispatcher gets the taobao prepare host and the pre-station host; in
     * TEST both getters return the same host, so the list holds it twice.
     */
    public void setAmdcHosts() {
        List<String> list = new ArrayList<>();
        list.add(getTaobaoHostByEnv(getEnvModeEnum()));
        list.add(getMilavanHostByEnv(getEnvModeEnum()));
        // 在通过动态下发策略通道获取到通道后，需要把通道转到Awcn内保存进行使用时调用
        HttpDispatcher.getInstance().addHosts(list);
    }


    /**
     * Each host getter returns its ONLINE host for any value other than TEST or PREPARE, including
     * null.
     */
    public String getTaobaoHostByEnv(EnvModeEnum envModeEnum) {
        String host = "acs.m.taobao.com";
        if (envModeEnum == EnvModeEnum.TEST) {
            host = "acs.waptest.taobao.com";
        } else if (envModeEnum == EnvModeEnum.PREPARE) {
            host = "acs.wapa.taobao.com";
        }
        return host;
    }

    public String getMilavanHostByEnv(EnvModeEnum envModeEnum) {
        String host = "station-acs.m.milavan.com";
        if (envModeEnum == EnvModeEnum.TEST) {
            host = "acs.waptest.taobao.com";
        } else if (envModeEnum == EnvModeEnum.PREPARE) {
            host = "pre-station-acs.m.milavan.com";
        }
        return host;
    }


    public String getMilavan2HostByEnv(EnvModeEnum envModeEnum) {
        String host = "cn-acs.m.milavan.com";
        if (envModeEnum == EnvModeEnum.TEST) {
            host = "acs.waptest.taobao.com";
        } else if (envModeEnum == EnvModeEnum.PREPARE) {
            host = "acs.wapa.milavan.com";
        }
        return host;
    }

    /**
     * Writes the header to both Mtop instances so requests from either carry it;
     * removeMtopSettingForHeader undoes both writes.
     */
    public static void setMtopSettingForHeader(String key, String value) {
        MtopSetting.setParam(RequestInitializer.INNER_MTOP_SITE, "HEADER", key, value);
        MtopSetting.setParam(RequestInitializer.CN_MTOP_INSTANTCE, "HEADER", key, value);
    }


    //凡是需要添加到内部的统一处理的 都需要填写
    public static void setMtopSetting(String instance, String paramMapName, String key, String value) {
        // Touches only the named instance, unlike the header helpers, which change INNER and CN
        // together.
        MtopSetting.setParam(instance, paramMapName, key, value);
    }

    public static void removeMtopSettingForHeader(String key) {
        MtopSetting.removeParam(RequestInitializer.INNER_MTOP_SITE, "HEADER", key);
        MtopSetting.removeParam(RequestInitializer.CN_MTOP_INSTANTCE, "HEADER", key);
    }

    //凡是需要添加到内部的统一处理的 都需要填写
    public static void removeMtopSetting(String instance, String paramMapName, String key) {
        MtopSetting.removeParam(instance, paramMapName, key);
    }

    private static final class MInstanceHolder {
        static final RequestInitializer mInstance = new RequestInitializer();
    }

}
