/*
 * Opens the SDK's WebViewActivity on the gateway's account page and calls plugin actions through
 * WVPluginManager.callPlugin, with that activity as the context. The call helper clears the
 * recorded answers, waits for the first callback and parses it only when it starts like a JSON
 * object, so plain-text errors are read from the answers list instead. Some tests log in first
 * through CnSdkRun. Screen starts are checked through the intents Robolectric records on the page
 * or on the application. Broadcasts are checked through CnSdkRun.broadcasts listeners registered
 * before the action.
 */
package com.milavan.cnloginsdk.wvplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.CnSdkRun;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.ui.activity.AccountActivity;
import com.milavan.cnloginsdk.ui.activity.UpdateAvatarActivity;
import com.milavan.cnloginsdk.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import gateway.GatewayServer;

/** CnMemberSdkPlugin's and CnMemberLoginPlugin's actions, called by a page of the SDK's WebViewActivity through the WindVane bridge entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CnMemberSdkPluginTest {
    private CnSdkRun run;
    /**
     * Serves the account page and answers the plugins' mtop calls; its url is the base of the page
     * and protocol URLs asserted below.
     */
    private GatewayServer gateway;
    private Application app;
    /**
     * Cleared at the start of each call, so index 0 holds the first answer of the latest call.
     */
    private final List<String> answers = new ArrayList<>();
    private final List<Boolean> successes = new ArrayList<>();

    @Before
    public void setUp() {
        run = new CnSdkRun();
        gateway = run.gateway;
        app = run.app;
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Tests that need a session call this before opening the page.
     */
    private void login() throws Exception {
        run.login();
    }

    private WebViewActivity page() {
        // openUrl only records a start, so the intent is built into a real activity that can serve
        // as the plugins' context.
        WebViewActivity.openUrl(app, gateway.url() + "/h5/account.html", "account");
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private JSONObject call(Context page, String plugin, String action, String params) throws Exception {
        // Clearing here lets several calls in one test each read their own answer at index 0.
        answers.clear();
        successes.clear();
        WVPluginManager.callPlugin(page, null, plugin, action, params, (success, result, keepAlive) -> {
            successes.add(success);
            answers.add(result);
        });
        CnSdkRun.waitFor(() -> !answers.isEmpty());
        // A non-JSON answer, such as the plain-text parameter error, yields null, and the caller
        // reads the answers list directly.
        return answers.isEmpty() || !answers.get(0).startsWith("{") ? null : JSON.parseObject(answers.get(0));
    }

    @Test
    public void pageMtopCallsCarryTheSessionOfTheLogin() throws Exception {
        login();
        WebViewActivity page = page();

        // data.data.loginId in the wrapped response must be the mobile used by run.login, which
        // ties the page's call to the login's session.
        JSONObject answer = call(page, "CnMemberSdkPlugin", "sendMtopRequest",
                "{\"api\":\"mtop.milavan.cnmember.userinfo.get\",\"v\":\"1.0\",\"ecode\":true,\"data\":{}}");
        assertTrue(successes.get(0));
        assertEquals("SUCCESS", answer.getString("code"));
        assertEquals("13800000000", answer.getJSONObject("data").getJSONObject("data").getString("loginId"));

        // getSessionInfo must report the same sid the manager holds, along with the app key.
        answer = call(page, "CnMemberSdkPlugin", "getSessionInfo", "{}");
        assertTrue(answer.getBooleanValue("success"));
        assertEquals(CNLoginManager.getCnSid(), answer.getString("sessionId"));
        assertEquals("12345678", answer.getString("appKey"));

        // Empty params fail with a plain-text message, so call returns null and the message is
        // read from answers.
        call(page, "CnMemberSdkPlugin", "sendMtopRequest", "{}");
        assertFalse(successes.get(0));
        assertEquals("参数错误", answers.get(0));
    }

    @Test
    public void protocolVersionAndVerificationAnswers() throws Exception {
        login();
        WebViewActivity page = page();

        // the login screen fetched the protocol pages from the gateway (once a process)
        JSONObject answer = call(page, "CnMemberSdkPlugin", "getServiceAgreement", "{}");
        assertEquals("服务协议", answer.getString("title"));
        assertTrue(answer.getString("url").endsWith("/h5/service.html"));
        answer = call(page, "CnMemberSdkPlugin", "getPrivacyPolicy", "{}");
        assertTrue(answer.getString("url").endsWith("/h5/privacy.html"));
        answer = call(page, "CnMemberSdkPlugin", "getSdkVersion", "{}");
        // The SDK version string is asserted exactly.
        assertEquals("2.3.7.5", answer.getString("version"));

        // the real-person check gets its token from the gateway; the check SDK (not available here) answers its code
        answer = call(page, "CnMemberSdkPlugin", "rpAuth", "{}");
        // The bridge call itself succeeds; the failure reaches the page inside a normal answer
        // with success false.
        assertTrue(successes.get(0));
        assertFalse(answer.getBooleanValue("success"));
        assertEquals("real-person check is not available", answer.getString("errorMsg"));

        // Alipay authorize with the gateway's auth info: the Alipay SDK answers cancelled
        answer = call(page, "CnMemberSdkPlugin", "callAlipayAuth", "{}");
        // The failure again arrives as a normal answer, carrying the authorize call's error code.
        assertFalse(answer.getBooleanValue("success"));
        assertEquals("6001", answer.getString("errorCode"));
    }

    @Test
    public void pageActionsOpenAndCloseScreens() throws Exception {
        // No login is needed, because these actions only open or close screens or send a
        // broadcast.
        WebViewActivity page = page();
        final List<String> broadcasts = CnSdkRun.broadcasts(app, CNLoginAction.CN_ACCOUNT_DELETE);

        call(page, "CnMemberSdkPlugin", "openAccountSecurityCenter", "{}");
        // Activities started from the page are recorded on the page's shadow, not on the
        // application's.
        assertEquals(AccountActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // No callback is passed, so only the recorded intent shows the result.
        WVPluginManager.callPlugin(page, null, "CnMemberSdkPlugin", "updateAvatar", "{}", null);
        assertEquals(UpdateAvatarActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        WVPluginManager.callPlugin(page, null, "CnMemberSdkPlugin", "notifyAccountDelete", "{}", null);
        // The broadcast is delivered through the main looper, which is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CNLoginAction.CN_ACCOUNT_DELETE.name(), broadcasts.get(0));

        // closeCurPage finishes the activity passed as the call's context.
        call(page, "CnMemberSdkPlugin", "closeCurPage", "{}");
        assertTrue(successes.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedRealPersonCheckOfAnAccountWithoutCertOpensTheSeizeMobilePage() throws Exception {
        login();
        WebViewActivity page = page();

        // For the logged-in account, resultCode 2 closes the page and opens the seize-mobile page
        // in a new WebViewActivity.
        call(page, "CnMemberSdkPlugin", "notifyRpAuthResult", "{\"resultCode\":2}");

        assertTrue(page.isFinishing());
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The new page's address is carried in the URL_PARAM extra.
        assertTrue(opened.getStringExtra(WebViewActivity.URL_PARAM).endsWith("/setting/seizeMobile.htm"));
    }

    @Test
    public void seizeMobileResultLogsOutAndOpensTheLoginScreen() throws Exception {
        login();
        String sid = CNLoginManager.getCnSid();
        WebViewActivity page = page();

        call(page, "CnMemberSdkPlugin", "notifySeizeMobileResult", "{\"type\":1,\"mobile\":\"13900000000\"}");
        // Logout completes asynchronously, and the page finishes once it is done.
        CnSdkRun.waitFor(() -> page.isFinishing());

        assertTrue(page.isFinishing());
        assertEquals(null, CNLoginManager.getCnSid());
        // After logout the sid is null, and the login screen is started on the application, not on
        // the page.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ssoLoginWithTheCnTokenOfThePageLogsInAndClosesIt() throws Exception {
        login();
        // Takes the token from the current session and passes it the way a page would.
        String token = CNSessionManager.getInstance().getCnToken();
        String sid = CNLoginManager.getCnSid();
        WebViewActivity page = page();

        WVPluginManager.callPlugin(page, null, "CnMemberLoginPlugin", "ssoLogin", "{\"cnToken\":\"" + token + "\"}", null);
        // The new login replaces the session, so the wait ends when the sid changes.
        CnSdkRun.waitFor(() -> !sid.equals(CNLoginManager.getCnSid()));

        assertTrue(page.isFinishing());
        assertNotNull(CNLoginManager.getCnSid());
        assertNotEquals(sid, CNLoginManager.getCnSid());
        // This is the account id that the gateway's login answer gives for this token.
        assertEquals(Long.valueOf(2088000000000001L), CNLoginManager.getCnAccountId());
    }

    @Test
    public void generalCallWithoutApiNameAnswersAnError() throws Exception {
        // Called with the application as the context and with no apiName; the error code differs
        // from the unknown-api case.
        JSONObject answer = call(app, "MtopCallerPlugin", "generalCall", "{\"data\":{}}");

        assertFalse(successes.get(0));
        assertEquals("UNKNOWN_EXCEPTION", answer.getString("errorCode"));
    }

    @Test
    public void modifyMobileAnswersThePageWhenTheLoginSdkReportsTheNewMobile() throws Exception {
        WebViewActivity page = page();
        // Registered before the action so that the relayed broadcast is caught.
        final List<String> broadcasts = CnSdkRun.broadcasts(app, CNLoginAction.CN_NOTIFY_CHANGE_MOBILE_SUCCESS);

        // the account security page (the login SDK's, not rebuilt here) answers first; the change arrives as its broadcast
        call(page, "CnMemberSdkPlugin", "modifyMobile", "{}");
        // Sends the login SDK's own change broadcast; the SDK relays it as
        // CN_NOTIFY_CHANGE_MOBILE_SUCCESS.
        com.taobao.login4android.broadcast.LoginBroadcastHelper.sendBroadcast(app,
                com.taobao.login4android.broadcast.LoginAction.NOTIFY_CHANGE_MOBILE_SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CNLoginAction.CN_NOTIFY_CHANGE_MOBILE_SUCCESS.name(), broadcasts.get(0));
        // The last recorded answer, which arrives after the broadcast, must be a success.
        assertTrue(successes.get(successes.size() - 1));
    }
}
