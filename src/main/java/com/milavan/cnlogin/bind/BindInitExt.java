/*
 * Initialises the bind module: it registers the SNS service implementation and two WindVane JS
 * bridge plugins, then configures the MTOP wrapper with headers, an RPC instance id and a
 * pre-request hook. init runs registration before the MTOP setup and always reports success by
 * returning true.
 */
package com.milavan.cnlogin.bind;

import android.support.annotation.Keep;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.IModuleInit;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.sns.SNSService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.bind.entity.AlipayInitInfo;
import com.milavan.cnlogin.bind.entity.AuthInitInfo;
import com.milavan.cnlogin.bind.jsbridge.AccountBindJSBridge;
import com.milavan.cnlogin.bind.presenter.CNAuth;
import com.milavan.cnlogin.bind.jsbridge.SNSJsbridge;
import com.ali.user.open.mtop.rpc.MTOPWrapper;

@Keep
public class BindInitExt implements IModuleInit {
    private static final String TAG = "BindInitExt";

    @Override
    public boolean init() throws NoClassDefFoundError {
        LogAdapter.i(TAG, "init()");
        registerServices();
        initUcc();
        // installs the member SDK and the third-party sign-in helpers (the Alipay credentials are not in the tree)
        CNAuth.init(new AuthInitInfo());
        CNAuth.initAlipay(new AlipayInitInfo(null, null, null, null));
        CNAuth.initTaobaoAuthLogin();
        return true;
    }

    private void initUcc() {
        MTOPWrapper.getInstance().setAdditionalHeaders(DataProviderFactory.getDataProvider().getAdditionalHeaders());
        MTOPWrapper.getInstance().setRpcInstanceId(DataProviderFactory.getDataProvider().getRpcInstanceId());
        // The RpcService is looked up when each request is handled, not when the hook is added, so
        // it must be registered by the time requests are made.
        MTOPWrapper.getInstance().addBeforeHandler(request -> ServiceFactory.getService(RpcService.class).handleBefore(request));
    }

    /**
     * SNSService实现类及JSBridge插件的注入
     */
    private void registerServices() {
        registerService(SNSService.class, new SNSServiceImpl());

        WVPluginManager.registerPlugin("CnAuthJSBridge", SNSJsbridge.class);
        WVPluginManager.registerPlugin("aluAccountBindJSBridge", AccountBindJSBridge.class);
    }

    private void registerService(Class<?> cls, Object instance) {
        // The first registration wins: an existing SNSService is left in place and this new
        // instance is discarded.
        if (ServiceFactory.getService(cls) != null) {
            LogAdapter.i(TAG, cls.getName() + " already exist");
        } else {
            ServiceFactory.registerService(cls, instance);
            LogAdapter.i(TAG, "register service: " + cls.getName() + " success.");
        }
    }
}
