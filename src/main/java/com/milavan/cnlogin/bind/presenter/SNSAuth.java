/*
 * Keeps one sign-in helper per third-party platform and routes calls to it. CNAuth's init methods
 * call init, which builds a helper for the config's platform and stores it in SNSProviderFactory.
 * signIn and onActivityResult later look up that helper by platform and delegate to it. Both
 * depend on init having run for the same platform first. The singleton is created lazily and
 * shared, together with its default listener.
 */
package com.milavan.cnlogin.bind.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.login.LoginBizService;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.service.sns.SNSPlatform;
import com.milavan.cnlogin.base.service.sns.SNSSignInListener;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.bind.R;
import com.milavan.cnlogin.bind.entity.SNSConfig;
import com.milavan.cnlogin.bind.helper.Alipay3SignInHelper;
import com.milavan.cnlogin.bind.helper.AlipayAuthHelper;
import com.milavan.cnlogin.bind.helper.SNSInnerListener;
import com.milavan.cnlogin.bind.helper.SNSProviderFactory;
import com.milavan.cnlogin.bind.helper.SNSSignInAbstractHelper;
import com.milavan.cnlogin.bind.helper.TaobaoSignInHelper;

import org.json.JSONObject;

/**
 * 第三方账户登录绑定管理器
 */
public class SNSAuth {

    private static final String TAG = "SNSAuth";

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, another
     * thread could see a partly constructed instance.
     */
    private static volatile SNSAuth instance;

    /**
     * This default listener is used by the two-argument signIn.
     */
    public SNSInnerListener mListener = new SNSInnerListener();

    /**
     * 私有构造
     */
    private SNSAuth() {
    }

    public static SNSAuth getInstance() {
        if (instance == null) {
            synchronized (SNSAuth.class) {
                if (instance == null) {
                    instance = new SNSAuth();
                }
            }
        }
        return instance;
    }

    /**
     * SNS 初始化
     */
    protected void init(@NonNull SNSConfig config) {
        SNSSignInAbstractHelper snsSignInAbstractHelper = null;

        // 针对不同平台进行初始化
        switch (config.platform) {
            // Both Alipay platforms first pass the config to Alipay3SignInHelper.create and differ
            // only in the helper class they store. Taobao's create() returns the helper itself.
            case PLATFORM_ALIPAY:
                Alipay3SignInHelper.create(config);
                snsSignInAbstractHelper = new Alipay3SignInHelper();
                break;

            case PLATFORM_ALIPAY_AUTH:
                Alipay3SignInHelper.create(config);
                snsSignInAbstractHelper = new AlipayAuthHelper();
                break;

            case PLATFORM_TAOBAO:
                //淘宝
                snsSignInAbstractHelper = TaobaoSignInHelper.create();
                break;

        }

        // A platform not handled by the switch leaves the helper null, so nothing is registered or
        // logged.
        if (snsSignInAbstractHelper != null) {
            SNSProviderFactory.getInstance().putProvider(config.platform, snsSignInAbstractHelper);
            LogAdapter.i(TAG, "SNS init " + config.platform.name);
        }
    }

    /**
     * 第三方登录
     *
     * @param platform   登录类型
     * @param activity   activity
     */
    public void signIn(SNSPlatform platform, Activity activity) {
        signIn(platform, activity, mListener, null);
    }

    /**
     * 第三方登录
     *
     * @param platform        登录类型
     * @param activity        activity
     * @param snsSignInListener 登录回调监听器
     */
    public void signIn(SNSPlatform platform, Activity activity, SNSSignInListener snsSignInListener, JSONObject jsonObject) {
        // With no activity, the method returns silently: no listener call and no broadcast.
        if (activity == null) {
            return;
        }

        // The entrance marker is cleared before every sign-in attempt.
        LoginStatus.loginEntrance = null;

        // If init never ran for this platform, the user gets a toast and a login-fail broadcast
        // with code 703, and the listener is not called.
        if (SNSProviderFactory.getInstance().getProvider(platform) != null) {
            // 调用方法前必须初始化
            SNSProviderFactory.getInstance().getProvider(platform).auth(activity, snsSignInListener, jsonObject);
        } else {
            //请先进行初始
            ServiceFactory.getService(LoginBizService.class).toast(ResourceUtil.getString(R.string.cnUserBind_auth_notInit));
            BroadCastHelper.sendLoginFailBroadcast(703, "exception");
        }
    }

    public void onActivityResult(SNSPlatform platform, int requestCode, int resultCode, Intent data) {
        // Results for a platform without a registered helper are dropped.
        if (SNSProviderFactory.getInstance().getProvider(platform) != null) {
            SNSProviderFactory.getInstance().getProvider(platform).onActivityResult(requestCode, resultCode, data);
        }
    }
}
