package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;
import com.milavan.cnlogin.biz.h5.WebViewerActivity;
import com.milavan.cnlogin.biz.init.DefaultAppProvider;
import com.milavan.cnlogin.biz.init.LoginSdkApi;
import com.milavan.cnlogin.biz.login.Login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gateway.GatewayServer;

/** Account-center scenes (change mobile) and verify scenes open the web page whose URL the gateway gives for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountCenterTest {

    private final GatewayServer gateway = GatewayServer.start(0);

    @After
    public void tearDown() {
        System.clearProperty("mtop.gateway");
        gateway.stop();
    }

    @Test
    public void changeMobileOpensTheAccountCenterPage() throws Exception {
        System.setProperty("mtop.gateway", gateway.url());
        Application app = RuntimeEnvironment.getApplication();
        LoginSdkApi.getInstance().init(new DefaultAppProvider(app, CNEnv.ONLINE, CNSite.MILAVAN_B, "ttid"));

        CnmUserInfoService.modifyMobile(app);
        Intent started = nextStarted(app);
        assertEquals(WebViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("changeMobile", started.getStringExtra("scene"));
        assertTrue(started.getStringExtra(WebViewerActivity.PARAM_URL).endsWith("/h5/account/center.html"));
    }

    @Test
    public void aVerifySceneWithoutATokenOpensTheVerifyPage() throws Exception {
        System.setProperty("mtop.gateway", gateway.url());
        Application app = RuntimeEnvironment.getApplication();
        LoginSdkApi.getInstance().init(new DefaultAppProvider(app, CNEnv.ONLINE, CNSite.MILAVAN_B, "ttid"));

        Login.navToIVByScene(app, "cn_face_verify_check");
        Intent started = nextStarted(app);
        assertEquals(WebViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cn_face_verify_check", started.getStringExtra("IV_SCENE"));
        assertTrue(started.getStringExtra(WebViewerActivity.PARAM_URL).endsWith("/h5/iv/verify.html"));
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(app).getNextStartedActivity();
    }
}
