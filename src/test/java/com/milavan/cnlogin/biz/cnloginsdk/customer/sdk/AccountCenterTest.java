/*
 * Runs the SDK against a local GatewayServer. Its address goes into the "mtop.gateway" system
 * property ahead of init, and tearDown takes it out again. Two tests wait for the activity launch
 * that Robolectric records and check its class, extras and URL suffix. Two tests collect
 * face-check answers in concurrent lists while waitFor polls them from the test thread.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.milavan.cnlogin.biz.register.RegisterTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPResult;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;
import com.milavan.cnlogin.biz.cnloginsdk.model.CnmRpAuthErrorType;
import com.milavan.cnlogin.biz.h5.WebViewerActivity;
import com.milavan.cnlogin.biz.init.DefaultAppProvider;
import com.milavan.cnlogin.biz.init.LoginSdkApi;
import com.milavan.cnlogin.biz.login.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gateway.GatewayServer;

/**
 * Account-center scenes (change mobile) and verify scenes open the web page whose URL the gateway gives for them.
 * Face check: from a page ("CnMemberSdk" rpAuth) the verdict is the gateway's check of the ticket, handed to the page;
 * the native check (CnmVerify) reports the checker's own verdict.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountCenterTest {

    /**
     * A new gateway is started for each test instance; its real address is read through url().
     */
    private final GatewayServer gateway = GatewayServer.start(0);
    private Application app;

    @Before
    public void setUp() {
        // The property is set ahead of init and cleared in tearDown, so no later test sees this
        // test's gateway.
        System.setProperty("mtop.gateway", gateway.url());
        app = RuntimeEnvironment.getApplication();
        LoginSdkApi.getInstance().init(new DefaultAppProvider(app, CNEnv.ONLINE, CNSite.MILAVAN_B, "ttid"));
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.gateway");
        gateway.stop();
    }

    @Test
    public void changeMobileOpensTheAccountCenterPage() throws Exception {
        CnmUserInfoService.modifyMobile(app);
        Intent started = nextStarted();
        assertEquals(WebViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("changeMobile", started.getStringExtra("scene"));
        // Only the suffix is checked, since the start of the URL is the local gateway's address.
        assertTrue(started.getStringExtra(WebViewerActivity.PARAM_URL).endsWith("/h5/account/center.html"));
    }

    @Test
    public void aVerifySceneWithoutATokenOpensTheVerifyPage() throws Exception {
        Login.navToIVByScene(app, "cn_face_verify_check");
        Intent started = nextStarted();
        assertEquals(WebViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cn_face_verify_check", started.getStringExtra("IV_SCENE"));
        assertTrue(started.getStringExtra(WebViewerActivity.PARAM_URL).endsWith("/h5/iv/verify.html"));
    }

    @Test
    public void aFaceCheckThatFailsAuditIsReportedToThePageAndABlankSourceIsRefused() throws Exception {
        List<String> answers = new CopyOnWriteArrayList<>();
        // The call is made with no web view; each answer is kept as "success result" in a single
        // string.
        WVPluginManager.callPlugin(app, null, "CnMemberSdk", "rpAuth", "{\"bizSource\":\"station\"}",
                (success, result, keepAlive) -> answers.add(success + " " + result));
        // The first answer arrives asynchronously, so the test waits for it before counting.
        waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        // The answer itself is passed as the assertion message, so a failure shows what the page
        // got.
        assertFalse(answers.get(0), answers.get(0).startsWith("true"));
        // The text after the first space is the result JSON; "false {...}" gives "{...}".
        JSONObject failed = JSON.parseObject(answers.get(0).substring(answers.get(0).indexOf(' ') + 1));
        assertEquals("2", failed.getString("errorCode"));
        // The gateway's fixed message for a face check that fails audit.
        assertEquals("认证未通过", failed.getString("errorMessage"));

        answers.clear();
        // With no bizSource, the call is refused at once: the size is checked below without
        // waiting.
        WVPluginManager.callPlugin(app, null, "CnMemberSdk", "rpAuth", "{}",
                (success, result, keepAlive) -> answers.add(success + " " + result));
        assertEquals(1, answers.size());
        // substring(6) skips the 6 characters of "false " to reach the JSON.
        assertEquals("HY_PARAM_ERR", JSON.parseObject(answers.get(0).substring(6)).getString("ret"));
    }

    @Test
    public void aNativeFaceCheckReportsTheCheckersVerdict() throws Exception {
        List<RPResult> results = new CopyOnWriteArrayList<>();
        // The callback checks the failure and its source itself, then hands over the RPResult for
        // the wait below.
        CnmVerify.faceVerify(app, "station", (isSuccess, resultFrom, rpResult, errorCode, errorMsg) -> {
            assertFalse(isSuccess);
            assertEquals(CnmRpAuthErrorType.FROM_CRO.errorType, resultFrom);
            results.add(rpResult);
        });
        waitFor(() -> !results.isEmpty());
        assertEquals(RPResult.AUDIT_NOT, results.get(0));
    }

    /**
     * Waits until an activity start is recorded; peek leaves it in place, and
     * getNextStartedActivity then takes it.
     */
    private Intent nextStarted() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
