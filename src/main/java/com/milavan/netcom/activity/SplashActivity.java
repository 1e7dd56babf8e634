/*
 * Drives app startup: registers vendor push channels, checks the login session, then fetches the
 * remote app config and opens MainActivity with the configured home page. Progress is driven by
 * EventBus events. AfterPermissionEvent from the authorization step starts or aborts the flow.
 * WelcomeFinishEvent, posted here when a session is already valid, triggers the config request or
 * closes the splash. A url from a push notification is carried through to MainActivity, and an app
 * update check starts on every create.
 */
package com.milavan.netcom.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.milavan.netcom.NetcomApplication;
import com.milavan.netcom.activity.base.BaseActivity;
import com.milavan.netcom.core.ContextUtil;
import com.milavan.netcom.dto.RequestDTO;
import com.milavan.netcom.event.AfterPermissionEvent;
import com.milavan.netcom.event.WelcomeFinishEvent;
import com.milavan.android.log.CNLog;
import com.milavan.netcom.login.LoginManager;
import com.milavan.netcom.request.CommonRequestWrapper;
import com.milavan.netcom.utils.AppUtils;
import com.milavan.netcom.utils.SharedPreUtils;
import com.milavan.netcom.xone.XoneHelper;
import com.milavan.station.netcom.R;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.update.Config;
import com.taobao.update.UpdateManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private FrameLayout mFlContainer;

    /**
     * Url from a clicked notification, or null; passed unchanged to MainActivity.
     */
    private String urlForPush;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A relaunch into an existing task lands here on top; finishing returns to that task
        // instead of restarting startup.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setPageName("Page_Netcom_Splash");
        setContentView(R.layout.activity_netcom_splash);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (null != getIntent()) {
            urlForPush = getIntent().getStringExtra(ParamsConstant.PARAMETER_URL_FOR_PUSH);
        }
        mFlContainer = findViewById(R.id.fl_container);

        boolean hasAuthorizeAlert = SharedPreUtils.getInstance(getApplicationContext()).getBooleanStorage("HAS_AUTHORIZE_ALERT", false);
        // Authorization was accepted on an earlier start, so continue at once; otherwise the consent
        // screen is shown and the flow waits for its AfterPermissionEvent.
        if (hasAuthorizeAlert) {
            hasPermissionGranted();
        } else {
            GlobalAuthDialogActivity.sOnPermissionGrantedListener = () -> EventBus.getDefault().post(new AfterPermissionEvent(false));
            startActivity(new Intent(this, GlobalAuthDialogActivity.class));
        }

        // Runs regardless of authorization or login state.
        checkAppUpdate(getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void hasPermissionGranted() {
        // All vendor registrations share one try, so a failure skips the remaining vendors but
        // never blocks the login check below.
        try {
            HuaWeiRegister.register(getApplication()); // 注册华为推送
            MiPushRegistar.register(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY"); // 注册小米推送
            OppoRegister.register(this, NetcomApplication.getMetaData(getApplicationContext(), "oppo.push.appkey"), NetcomApplication.getMetaData(getApplicationContext(), "oppo.push.appsecret")); // 注册OPPO推送
            VivoRegister.register(this); // 注册VIVO推送
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isLogin = LoginManager.getInstance().checkSessionValid();
        CNLog.e("LoginStatus", "Splash checkSessionValid: " + isLogin);
        // Without a valid session, login is started and this method returns; with one,
        // WelcomeFinishEvent(1) continues to the config request.
        if (!isLogin) {
            LoginManager.getInstance().login();
        } else {
            EventBus.getDefault().post(new WelcomeFinishEvent(1));
        }
    }

    /**
     * cnUserId is only logged; the request sends an empty dataMap.
     */
    private void requestAppConfig(String cnUserId) {
        CNLog.e("TestLogin", "requestAppConfig cnUserId: " + cnUserId);
        CommonRequestWrapper requestWrapper = new CommonRequestWrapper();
        RequestDTO dto = new RequestDTO();
        dto.api = "mtop.milavan.express.outlets.app.getAppConfig";
        dto.v = "1.0";
        dto.dataMap = new HashMap<>();
        requestWrapper.request(dto, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                // A system error closes the splash, ending startup.
                Toast.makeText(SplashActivity.this, "网络错误，请重启App后重试", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                JSONObject jsonObject = mtopResponse.getDataJsonObject();
                if (jsonObject != null) {
                    try {
                        // getString throws if homePageUrl is absent; that and an empty value both
                        // leave the splash open with no navigation.
                        String homePageUrl = jsonObject.getString("homePageUrl");
                        if (!TextUtils.isEmpty(homePageUrl)) {
                            // The splash finishes only after MainActivity is started, and only
                            // when the home page url is usable.
                            MainActivity.launchMainActivity(SplashActivity.this, homePageUrl, false, urlForPush);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                final String retMsg = mtopResponse.getRetMsg();
                final String retCode = mtopResponse.getRetCode();
                // Plain errors only toast the server message and code, or a generic text when
                // retMsg is empty; the splash stays open.
                Toast.makeText(SplashActivity.this, (TextUtils.isEmpty(retMsg) ? "网络错误，请重启App后重试: " : (retMsg + " 错误码：" + retCode)), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(@NonNull AfterPermissionEvent event) {
        // forceQuit false resumes startup as if authorization had been accepted; true just closes
        // this page.
        if (!event.forceQuit) {
            hasPermissionGranted();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(@NonNull WelcomeFinishEvent event) {
        CNLog.e("WelcomeFinishEvent", "from: " + event.from);
        if (null != mFlContainer) {
            // Delayed 100 ms through the container view's message queue, so it runs on the main
            // thread; without fl_container the event is ignored.
            mFlContainer.postDelayed(() -> {
                Long accountId = LoginManager.getInstance().getCnAccountId();
                final Long employeeId = LoginManager.getInstance().getCnEmployeeId();
                // Values 0 and 1 continue startup; 2 and 3 close the splash; any other value does
                // nothing.
                if (event.from == 0 || event.from == 1) {
                    CNLog.d("WelcomeFinishEvent", "cnEmployeeId: " + employeeId + " cnAccountId: " + accountId);
                    // The push alias is the account id as text; a null id becomes the string
                    // "null" through String.valueOf.
                    TaobaoRegister.setAlias(this, String.valueOf(accountId), new NetcomApplication.AgooAliasCallback());

                    XoneHelper.initInMain(ContextUtil.getContext());
                    requestAppConfig(String.valueOf(accountId));
                } else if (event.from == 2 || event.from == 3) {
                    // Unregistering before finish stops further events from reaching this closing
                    // page; onDestroy then finds nothing to unregister.
                    if (EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this);
                    }
                    finish();
                }
            }, 100);
        }
    }

    /**
     * Configures and starts the update check; any exception is only logged, so startup continues.
     */
    private void checkAppUpdate(@NonNull Application application) {
        try {
            Config config = new Config(application);
            config.group = "milavan-station-netcom";
            config.appName = "菜鸟驿网通";
            config.ttid = AppUtils.getTTID(application);
            config.forceInstallAfaterDownload = true;

            // The splash and the two login screens are listed by class name in blackDialogActivity
            // before init.
            Config.blackDialogActivity.add("com.milavan.netcom.activity.SplashActivity");
            Config.blackDialogActivity.add("com.ali.user.mobile.login.ui.UserLoginActivity");
            Config.blackDialogActivity.add("com.milavan.cnlogin.biz.login.CnUserLoginActivity");

            UpdateManager.getInstance().init(config, true);
        } catch (Exception e) {
            CNLog.e("CheckAppUpdate", e.getMessage());
        }
    }
}
