/*
 * Sets up the login business module. init first registers the login, navigator and UI service
 * implementations with ServiceFactory. bizInit then wires up the Mtop request pipeline, the login
 * SDK, remote-login handling, face verification and the WindVane JS bridge plugins. Because
 * registration runs first, the services exist before business setup starts. registerService keeps
 * whichever instance was registered first for an interface, and getRpEnv maps the data provider's
 * CNEnv onto the face-verification environment.
 */
package com.milavan.cnlogin.biz.common;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.security.realidentity.jsbridge.RP;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.IModuleInit;
import com.milavan.cnlogin.base.service.login.LoginBizService;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.service.login.UIService;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.CnmMtopHandlerManager;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.CnmUnitManager;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.HavanaBroadcastHandler;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.MtopLoginRemoteImpl;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnmMtopBeforeHandlerImpl;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.RpcDomainInterceptor2;
import com.milavan.cnlogin.biz.common.service.LoginBizServiceImpl;
import com.milavan.cnlogin.biz.common.service.NavigatorServiceImpl;
import com.milavan.cnlogin.biz.common.service.UIServiceImpl;
import com.milavan.cnlogin.biz.h5.bridge.AccountSecurityJSbridge;
import com.milavan.cnlogin.biz.h5.bridge.CnmSdkPlugin;
import com.milavan.cnlogin.biz.login.Login;
import com.taobao.mtop.MtopWVPluginRegister;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class BizInitExt implements IModuleInit {

    private static final String TAG = "BizInitExt";

    @Override
    public boolean init() throws NoClassDefFoundError {
        LogAdapter.i(TAG, "init()");
        registerServices();
        bizInit();
        return true;
    }

    private void registerServices() {
        LogAdapter.i(TAG, "registerServices");
        registerService(LoginBizService.class, new LoginBizServiceImpl());
        registerService(NavigatorService.class, new NavigatorServiceImpl());
        registerService(UIService.class, new UIServiceImpl());
        registerService(LoginBizService.class, new LoginBizServiceImpl());
    }


    private void bizInit() {
        LogAdapter.i(TAG, "bizInit");
        // Both before-handlers are added to the shared CnmMtopHandlerManager in this order, ahead
        // of Login.init and the header setup below.
        CnmMtopHandlerManager.getInstance().addBeforeHandler(new CnmMtopBeforeHandlerImpl());
        CnmMtopHandlerManager.getInstance().addBeforeHandler(new RpcDomainInterceptor2());
        // 初始化
        Login.init();

        CnmUnitManager.getInstance().configAmdcRouteHeader();
        HavanaBroadcastHandler.getInstance();
        // Remote login for the Mtop instance named by the data provider's RPC instance id is
        // routed to MtopLoginRemoteImpl. The same id keys the x-cn-instance header that is set
        // next.
        RemoteLogin.setLoginImpl(Mtop.instance(DataProviderFactory.getDataProvider().getRpcInstanceId(), DataProviderFactory.getDataProvider().getApplicationContext()), new MtopLoginRemoteImpl());

        //header里加实例标记
        MtopSetting.setParam(DataProviderFactory.getDataProvider().getRpcInstanceId(), "HEADER", "x-cn-instance", "true");
        // The INNER instance gets its own marker header, x-inner-instance, which does not depend
        // on the RPC instance id.
        MtopSetting.setParam("INNER", "HEADER", "x-inner-instance", "true");

        LogAdapter.i(TAG, "RPVerify.init");

        //初始化人脸的rpverify
        RPVerify.init(DataProviderFactory.getDataProvider().getApplicationContext(), getRpEnv(DataProviderFactory.getDataProvider().getEnv()));
        // The RpcService is fetched from ServiceFactory and used without a null check, so an
        // RpcService must be registered before init runs. It carries the same x-cn-instance marker
        // as the Mtop header.
        ServiceFactory.getService(RpcService.class).setHeader("x-cn-instance", "true");

        //wv plugin 注册
        LogAdapter.i(TAG, "WVPluginManager.registerPlugin");
        MtopWVPluginRegister.register();
        WVPluginManager.registerPlugin("RP", RP.class);
        WVPluginManager.registerPlugin("CnMemberSdk", CnmSdkPlugin.class);
        WVPluginManager.registerPlugin("aluAccountSecurityJSbridge", AccountSecurityJSbridge.class);
    }

    /**
     * Registers serviceInstance under clz only when ServiceFactory has nothing for it yet. If a
     * registration already exists it wins and the new instance is dropped; a log line is written
     * either way.
     */
    private void registerService(Class<?> clz, Object serviceInstance) {
        if (ServiceFactory.getService(clz) != null) {
            LogAdapter.i(TAG, clz.getName() + " already exist");
            return;
        }
        ServiceFactory.registerService(clz, serviceInstance);
        LogAdapter.i(TAG, "register service: " + clz.getName() + " success.");
    }

    /**
     * Any value other than DAILY or PRE, including null, maps to ONLINE; for example CNEnv.PRE
     * gives RPEnv.PRE and CNEnv.ONLINE gives RPEnv.ONLINE.
     */
    private static RPEnv getRpEnv(CNEnv env) {
        if (env == CNEnv.DAILY) {
            return RPEnv.DAILY;
        }

        if (env == CNEnv.PRE) {
            return RPEnv.PRE;
        }

        //默认走线上
        return RPEnv.ONLINE;
    }
}
