/*
 * Bootstraps the login extension module. init() first appends three before-handlers to the shared
 * RpcHandlerManager, then puts one implementation per service interface into ServiceFactory, then
 * initialises the security and secure-storage services with the application context. Registration
 * must come before initService(), because initService() fetches those services back out of
 * ServiceFactory. registerService() skips any interface that already has an entry, so an
 * implementation registered earlier elsewhere is kept. A missing class surfaces to the caller of
 * init() as NoClassDefFoundError.
 */
package com.milavan.cnlogin.ext;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.init.IModuleInit;
import com.milavan.cnlogin.base.service.ConfigService;
import com.milavan.cnlogin.base.service.LogService;
import com.milavan.cnlogin.base.service.MonitorService;
import com.milavan.cnlogin.base.service.NumberAuthService;
import com.milavan.cnlogin.base.service.SecurityService;
import com.milavan.cnlogin.base.service.SecurityStorageService;
import com.milavan.cnlogin.base.service.UserTrackService;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.ext.config.ConfigServiceImpl;
import com.milavan.cnlogin.ext.log.LogServiceImpl;
import com.milavan.cnlogin.ext.monitor.MonitorServiceImpl;
import com.milavan.cnlogin.ext.rpc.RpcServiceImpl;
import com.milavan.cnlogin.ext.rpc.handler.ApiNameInterceptor;
import com.milavan.cnlogin.ext.rpc.handler.MtopUnitBeforeHandlerImpl;
import com.milavan.cnlogin.ext.rpc.handler.RpcDomainInterceptor;
import com.milavan.cnlogin.ext.rpc.mtop.RpcHandlerManager;
import com.milavan.cnlogin.ext.security.SecurityServiceImpl;
import com.milavan.cnlogin.ext.securitystorage.SecurityStorageServiceImpl;
import com.milavan.cnlogin.ext.sim.NumAuthComponent;
import com.milavan.cnlogin.ext.ut.UserTraceServiceImpl;

public class LoginInitExt implements IModuleInit {

    private static final String TAG = "LoginInit_Ext";


    @Override
    public boolean init() throws NoClassDefFoundError {
        LogAdapter.i(TAG, "init()");
        //添加Rpc拦截器
        RpcHandlerManager.getInstance().addBeforeHandler(new RpcDomainInterceptor());
        // The handlers are appended to the manager one after another in this order: domain, unit,
        // then API name.
        RpcHandlerManager.getInstance().addBeforeHandler(new MtopUnitBeforeHandlerImpl());
        RpcHandlerManager.getInstance().addBeforeHandler(new ApiNameInterceptor());
        //注册Login扩展组件的Service
        registerServices();
        //初始化Service
        initService();
        // Always true when reached; every failure leaves init() as a thrown error instead of a
        // false result.
        return true;
    }


    /**
     * Each interface is paired with its implementation here. An interface already present in
     * ServiceFactory keeps its existing object, and only a log line is written.
     */
    private void registerServices() {
        registerService(LogService.class, new LogServiceImpl());
        registerService(UserTrackService.class, new UserTraceServiceImpl());
        registerService(SecurityService.class, new SecurityServiceImpl());
        registerService(SecurityStorageService.class, new SecurityStorageServiceImpl());
        registerService(RpcService.class, new RpcServiceImpl());
        registerService(ConfigService.class, new ConfigServiceImpl());
        registerService(MonitorService.class, new MonitorServiceImpl());
        registerService(NumberAuthService.class, new NumAuthComponent());
    }


    /**
     * SecurityService is initialised before SecurityStorageService. If the first throws, the
     * second is never initialised. Each catch rethrows the caught
     * NoClassDefFoundError itself.
     */
    private void initService() throws NoClassDefFoundError {
        try {
            // This may be an implementation registered elsewhere, not the one created in
            // registerServices(), if that interface was already taken.
            ServiceFactory.getService(SecurityService.class).init(ModuleConfigExt.getApplicationContext());
        } catch (NoClassDefFoundError e) {
            // rethrow the caught error
            throw e;
        }
        try {
            ServiceFactory.getService(SecurityStorageService.class).init(ModuleConfigExt.getApplicationContext());
        } catch (NoClassDefFoundError e) {
            // rethrow the caught error
            throw e;
        }

    }

    /**
     * The first registration for a tag wins. A duplicate call is ignored, apart from the log
     * message, so calling init() twice does not replace services.
     */
    private void registerService(Class<?> tag, Object service) {
        if (ServiceFactory.getService(tag) != null) {
            LogAdapter.i(TAG, tag.getName() + " already exist");
            return;
        }
        ServiceFactory.registerService(tag, service);
        LogAdapter.i(TAG, "register service: " + tag.getName() + " success.");
    }


}
