package com.milavan.cnloginsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.config.CNEvnEnum;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gateway.GatewayServer;

/** The old SDK started on a gateway stand-in as the app starts it, and a login on its login screen, for the SDK's tests. */
public class CnSdkRun {
    public final GatewayServer gateway;
    public final Application app;

    public CnSdkRun() {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        System.setProperty("securityguard.appkey.0", "12345678");
        app = RuntimeEnvironment.getApplication();
        CNLoginSDK.getInstance(app).setAppKeyIndex(0, 1, 2);
        CNLoginSDK.getInstance(app).turnOnLog();
        CNLoginSDK.getInstance(app).setEnvironment(CNEvnEnum.ONLINE);
        CNLoginSDK.getInstance(app).initSDK("station@android", "1.0.0");
    }

    public void stop() {
        // the SDK hooks the MTOP instances' login for the whole process; other tests' calls run without it
        RemoteLogin.setLoginImpl(CnmMtopHelper.instance(app), null);
        RemoteLogin.setLoginImpl(CnmMtopHelper.instance4Havana(app, null), null);
        CNSessionManager.getInstance().clear();
        System.clearProperty("mtop.gateway");
        System.clearProperty("securityguard.appkey.0");
        gateway.stop();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The actions of the SDK's broadcasts of one kind, in order, from now on. */
    public static List<String> broadcasts(Context context, CNLoginAction action) {
        final List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter(action.name()));
        return actions;
    }

    /** Logs in with the gateway's account on the login screen that CNLoginManager.login opens; answers the sid. */
    public String login() throws Exception {
        final List<String> result = new ArrayList<>();
        submitLogin(result);
        waitFor(() -> !result.isEmpty() && CNLoginManager.getCnUserInfo() != null);
        assertEquals(CNLoginManager.getCnSid(), result.get(0));
        return result.get(0);
    }

    /** CNLoginManager.login, and the gateway's account submitted on the login screen it opens; the sid or "fail" goes to result. */
    public void submitLogin(List<String> result) {
        CNLoginManager.login(app, new CnLoginCallback<String>() {
            @Override
            public void onSuccess(String sid) {
                result.add(sid);
            }

            @Override
            public void onFailure(int code, String message) {
                result.add("fail");
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the CN login screen asks for the protocol box (a tap) first
        screen.findViewById(R.id.cnloginsdk_login_agree_protocol)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((EditText) screen.findViewById(com.ali.user.mobile.ui.R.id.aliuser_login_account_et)).setText("13800000000");
        ((EditText) screen.findViewById(com.ali.user.mobile.ui.R.id.aliuser_login_password_et)).setText("station123");
        screen.findViewById(com.ali.user.mobile.ui.R.id.aliuser_login_login_btn).performClick();
    }
}
