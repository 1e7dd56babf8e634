/*
 * Initialises the SDK before each test, listens for the login-success broadcast, and starts from a
 * cleared session and login flag. Three tests set up a session or the logging-in flag and wait for
 * the controller to react. The last test swaps the registered RpcService for a proxy that captures
 * the request. It rebuilds the device-token signature from the values sent and compares it with
 * the one in loginInfo.
 */
package com.milavan.cnlogin.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.milavan.cnlogin.biz.register.RegisterTestBase.waitFor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;
import com.milavan.cnlogin.base.service.login.HistoryAccount;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.security.AlibabaSecurityTokenService;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.service.security.SecurityStorageAdapter;
import com.milavan.cnlogin.base.service.session.SessionModel;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginAction;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.service.session.login4android.session.SessionManager;
import com.milavan.cnlogin.biz.common.model.DeviceTokenSignParam;
import com.milavan.cnlogin.biz.init.DefaultAppProvider;
import com.milavan.cnlogin.biz.init.LoginSdkApi;
import com.milavan.cnlogin.biz.login.rpc.task.PwdLoginTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The login controller's session rules: an auto-login that finds a session, the session a logout
 * removes, and the close of the login flow; and the device token signature of a history login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginControllerTest {

    /**
     * A concurrent list, since waitFor reads it while the receiver adds to it.
     */
    private final List<String> actions = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        LoginSdkApi.getInstance().init(new DefaultAppProvider(app, CNEnv.ONLINE, CNSite.MILAVAN_B, "ttid"));
        // Only NOTIFY_LOGIN_SUCCESS is registered, so the list holds just that action name, once
        // per broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        // Each test starts with no session and the logging-in flag reset.
        SessionManager.getInstance().clearSessionInfo();
        LoginStatus.resetLoginFlag();
    }

    /**
     * Builds the session from the user id: "2088" gives sid "sid-2088" and token "token-2088",
     * with the login time in seconds.
     */
    private static void loginSession(String userId, String ecode) {
        SessionManager.getInstance().onLoginSuccess("sid-" + userId, ecode, "nick", userId, null, "token-" + userId,
                null, "one-time", 0, null, null, null, 0, System.currentTimeMillis() / 1000, "13800000000");
    }

    @Test
    public void autoLoginWithASessionEndsTheLoginAsASuccess() throws Exception {
        loginSession("2088", "E1");
        // Marks a login in progress; the test then expects autoLogin to end it.
        assertTrue(LoginStatus.compareAndSetLogining(false, true));

        LoginController.getInstance().autoLogin(true, null);

        waitFor(() -> actions.contains(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        // After the success broadcast, the logging-in flag is cleared.
        assertFalse(LoginStatus.isLogining());
    }

    @Test
    public void logoutRemovesTheSessionStoredUnderTheSessionsEcode() throws Exception {
        loginSession("2088", "E1");
        SessionModel model = new SessionModel();
        model.userId = "2088";
        model.ecode = "E1";
        // The model is stored under the same user id and ecode as the session, so the logout can
        // find it.
        SecurityGuardManagerWraper.putSessionModelToFile(model);

        Login.logout();

        waitFor(() -> SessionManager.getInstance().getSid() == null);
        List<SessionModel> stored = SecurityGuardManagerWraper.getSessionListFromFile();
        // Either no stored list or an empty one counts as removed.
        assertTrue(stored == null || stored.isEmpty());
    }

    @Test
    public void closingTheLoginScreenEndsTheLoginFlow() throws Exception {
        assertTrue(LoginStatus.compareAndSetLogining(false, true));

        // Closing is simulated by the close broadcast alone; no login screen is opened.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("com.ali.user.sdk.login.CLOSE"));

        waitFor(() -> !LoginStatus.isLogining());
    }

    @Test
    public void historyLoginSignsTheTimestampAndSdkVersionItSends() {
        HistoryAccount account = new HistoryAccount();
        account.userInputName = "13800000000";
        account.userId = 2088;
        account.tokenKey = "device-token-key";
        // Saves a history account whose token key points to the device token stored on the next
        // line.
        SecurityGuardManagerWraper.saveHistoryOnly(account);
        SecurityStorageAdapter.saveToken("device-token-key", "device-token", "", 0);
        LoginParam param = new LoginParam();
        param.loginAccount = "13800000000";

        RpcService rpc = ServiceFactory.getService(RpcService.class);
        AtomicReference<RpcRequest> sent = new AtomicReference<>();
        // Every method of the proxy returns null; only remoteBusiness has its request captured.
        ServiceFactory.registerService(RpcService.class, Proxy.newProxyInstance(RpcService.class.getClassLoader(),
                new Class<?>[]{RpcService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("remoteBusiness")) {
                        sent.set((RpcRequest) args[0]);
                    }
                    return null;
                }));
        // The finally block puts back the original RpcService, even if the task throws.
        try {
            // The task is run directly on the test thread, so the request is captured by the time
            // run returns.
            new PwdLoginTask(null, null, param, true).run();
        } finally {
            ServiceFactory.registerService(RpcService.class, rpc);
        }

        RpcRequest request = sent.get();
        // loginInfo is found by the position of its name in paramNames, which gives its value's
        // position in paramValues.
        JSONObject loginInfo = JSON.parseObject((String) request.paramValues.get(request.paramNames.indexOf("loginInfo")));
        DeviceTokenSignParam signed = new DeviceTokenSignParam();
        signed.addAppKey(DataProviderFactory.getDataProvider().getAppkey());
        signed.addAppVersion(AppInfo.getInstance().getAndroidAppVersion());
        signed.addHavanaId("2088");
        // The timestamp and SDK version are taken from what was sent, so the expected signature
        // does not depend on the clock.
        signed.addTimestamp(loginInfo.getString("t"));
        signed.addSDKVersion(loginInfo.getString("sdkVersion"));
        // The signature must be the one made with the saved token key over these fields.
        assertEquals(AlibabaSecurityTokenService.sign("device-token-key", signed.build()), loginInfo.getString("deviceTokenSign"));
    }
}
