/*
 * Drives one full login and logout through CNLoginManager inside Robolectric. setUp starts the SDK
 * against a local GatewayServer through CnSdkRun. The test builds the login activity that login()
 * starts, types credentials, presses the button, and then checks the session ids, a user-info
 * round trip to the gateway, and the logout. Asynchronous answers land in lists that
 * CnSdkRun.waitFor polls while idling the main looper, so callbacks posted to the main thread get
 * delivered. tearDown must call stop so the process-wide SDK hooks, the session and the system
 * properties do not carry over into other tests.
 */
package com.milavan.cnloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.cnloginsdk.network.callback.CnLogoutCallback;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The old login SDK started as NetcomApplication starts it, logging in on the login SDK's screen against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class CNLoginManagerTest {
    /**
     * Created fresh for each test; its constructor starts the gateway and initialises the SDK, so
     * it must exist before any CNLoginManager call.
     */
    private CnSdkRun run;
    private Application app;
    /**
     * Holds login callback outcomes as "ok:<sid>" or "fail:<code>"; while it is empty, no callback
     * has fired yet.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        run = new CnSdkRun();
        app = run.app;
    }

    @After
    public void tearDown() {
        // Removes the SDK's login hooks, clears the session and stops the gateway; without it a
        // later test would start already logged in.
        run.stop();
    }

    /**
     * Asks the gateway for the user info behind a sid, using the session manager's app key. It
     * returns the login id, "fail" on an error callback, or null if neither arrives within
     * waitFor's 30-second limit.
     */
    private String userInfoAtGateway(String sid) throws Exception {
        final List<String> answer = new ArrayList<>();
        MtopCNRequest.getUserInfo(app, sid, CNSessionManager.getInstance().getAppKey(), new CNCommonCallBack<CnUserInfo>() {
            @Override
            public void onSuccess(CnUserInfo info) {
                answer.add(info.getLoginId());
            }

            @Override
            public void onFailure(int code, String message) {
                answer.add("fail");
            }
        });
        CnSdkRun.waitFor(() -> !answer.isEmpty());
        // waitFor returns quietly on timeout, so emptiness is checked here instead of calling
        // get(0) directly.
        return answer.isEmpty() ? null : answer.get(0);
    }

    /**
     * Fills in the account and password and presses login; the outcome arrives later, either
     * through the login callback or as a toast.
     */
    private void type(UserLoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(com.ali.user.mobile.ui.R.id.aliuser_login_account_et)).setText(account);
        ((EditText) screen.findViewById(com.ali.user.mobile.ui.R.id.aliuser_login_password_et)).setText(password);
        screen.findViewById(com.ali.user.mobile.ui.R.id.aliuser_login_login_btn).performClick();
    }

    /**
     * One run of the app's process (the SDK is started once per process): a wrong password is refused, the
     * gateway's account then logs in and its session ids are what the app sends, and logout clears them.
     */
    @Test
    public void loginOnTheLoginScreenThenLogout() throws Exception {
        // login only starts UserLoginActivity, so the test has to build that activity itself from
        // the recorded intent.
        CNLoginManager.login(app, new CnLoginCallback<String>() {
            @Override
            public void onSuccess(String sid) {
                results.add("ok:" + sid);
            }

            @Override
            public void onFailure(int code, String message) {
                results.add("fail:" + code);
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; idling the looper lets posted layout work finish
        // before views are looked up.
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the station's account screen (OldLoginImpl's appearance settings) asks for the protocol box first
        ((CheckBox) screen.findViewById(com.ali.user.mobile.ui.R.id.aliuser_protocol_cb)).setChecked(true);

        // A wrong password must leave everything as it was: no sid, no valid session and no
        // callback, only the error toast checked below.
        type(screen, "13800000000", "wrong");
        CnSdkRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(CNLoginManager.getCnSid());
        assertFalse(Login.checkSessionValid());
        assertTrue(results.isEmpty());

        // The same account with the password the gateway accepts. The wait is on results, not on a
        // toast, because success is reported through the callback.
        type(screen, "13800000000", "station123");
        CnSdkRun.waitFor(() -> !results.isEmpty());
        String sid = CNLoginManager.getCnSid();
        assertNotNull(sid);
        assertEquals("ok:" + sid, results.get(0));
        // The account and employee ids come from the gateway's login answer and are read back as
        // Long values.
        assertEquals(Long.valueOf(2088000000000001L), CNLoginManager.getCnAccountId());
        assertEquals(Long.valueOf(3001L), CNLoginManager.getCnEmployeeId());
        assertTrue(Login.checkSessionValid());
        // A successful login finishes the login screen.
        assertTrue(screen.isFinishing());
        // the gateway knows the session the app now sends
        assertEquals("13800000000", userInfoAtGateway(sid));

        // The receiver is registered before logout so that the broadcast sent during logout is
        // captured; registering afterwards would miss it.
        final List<String> broadcasts = CnSdkRun.broadcasts(app, CNLoginAction.CN_NOTIFY_LOGOUT);
        final List<Boolean> loggedOut = new ArrayList<>();
        CNLoginManager.logout(new CnLogoutCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                loggedOut.add(data);
            }

            @Override
            public void onFailure(int code, String message) {
                loggedOut.add(false);
            }
        });
        // An error callback is recorded as false, so the wait ends either way and the assertion
        // below tells the two cases apart.
        CnSdkRun.waitFor(() -> !loggedOut.isEmpty());
        assertEquals(Boolean.TRUE, loggedOut.get(0));
        assertNull(CNLoginManager.getCnSid());
        assertNull(CNLoginManager.getCnAccountId());
        assertFalse(Login.checkSessionValid());
        assertEquals(CNLoginAction.CN_NOTIFY_LOGOUT.name(), broadcasts.get(0));
    }
}
