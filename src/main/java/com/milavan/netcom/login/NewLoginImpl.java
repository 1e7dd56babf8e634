/*
 * The new login SDK as LoginAdapter is given it: LoginApi over LoginSdkApi, started on init with
 * the station app's data provider (the environment chosen at construction, the station site and
 * the app's TTID).
 */
package com.milavan.netcom.login;

import android.app.Application;
import android.content.Context;

import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.NumberAuthService;
import com.milavan.cnlogin.base.service.sim.SimConfig;
import com.milavan.cnlogin.biz.init.DefaultAppProvider;
import com.milavan.cnlogin.biz.init.LoginSdkApi;
import com.milavan.cnlogin.mix.LoginApi;
import com.milavan.netcom.utils.AppUtils;
import com.milavan.netcom.utils.SharedPreUtils;

public class NewLoginImpl extends LoginApi {

    private final Context context;
    private final CNEnv env;

    public NewLoginImpl(Context context, CNEnv env) {
        super();
        this.context = context;
        this.env = env;
    }

    @Override
    public void init(Application application) {
        Context appContext = application != null ? application : context.getApplicationContext();
        LoginSdkApi.getInstance().init(new DefaultAppProvider(appContext, env, CNSite.MILAVAN_B, AppUtils.getTTID(appContext)));
        // the SIM one-key login's number auth, which the SDK registers and leaves to the host to start
        ServiceFactory.getService(NumberAuthService.class).init(new SimConfig());
    }

    /**
     * 同意隐私协议之前不拉起登录（如启动时灰度配置切到本SDK），同意后启动页会再登录。
     */
    @Override
    public void login() {
        if (SharedPreUtils.getInstance(context).getBooleanStorage(SharedPreUtils.HAS_AUTHORIZE_ALERT, false)) {
            super.login();
        }
    }
}
