package com.milavan.cnlogin.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;
import com.milavan.cnlogin.biz.common.model.CommonCallback;
import com.milavan.cnlogin.biz.init.DefaultAppProvider;
import com.milavan.cnlogin.biz.init.LoginSdkApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import gateway.GatewayServer;

/** SSO to a quick app: the SSO token from the gateway goes to the quick app's hap:// page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsoSchemeTest {

    private GatewayServer gateway;

    @Before
    public void setUp() {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        Application app = RuntimeEnvironment.getApplication();
        LoginSdkApi.getInstance().init(new DefaultAppProvider(app, CNEnv.ONLINE, CNSite.MILAVAN_B, "ttid"));
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.gateway");
        gateway.stop();
    }

    @Test
    public void navBySchemeOpensTheQuickAppWithTheSsoToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName quickApp = new ComponentName("org.hapjs.mockup", "org.hapjs.mockup.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(quickApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("hap");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(quickApp, filter);

        AtomicReference<String> result = new AtomicReference<>();
        LoginController.getInstance().navByScheme("slaveKey", "station.app", "/page/home", null, new CommonCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFail(int ret, String msg) {
                result.set(ret + ":" + msg);
            }
        });
        // Each round idles the main looper so queued main-thread work runs, then sleeps 10 ms.
        // After 3000 rounds, at least 30 seconds, the loop gives up and the assertion below fails
        // on a null result.
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("ok", result.get());
        // getNextStartedActivity removes the intent navByScheme queued on the application.
        // getPackage shows that the intent was aimed at the quick-app package registered above.
        Intent started = shadowOf(app).getNextStartedActivity();
        Uri uri = started.getData();
        assertEquals("hap", uri.getScheme());
        // The URI must lead to the app's SsoLoginMid page, while the page the caller asked for
        // travels as the targetPage query parameter.
        assertTrue(uri.toString().startsWith("hap://app/station.app/SsoLoginMid?"));
        assertTrue(uri.getQueryParameter("ssoToken").startsWith("sso-"));
        assertEquals("/page/home", uri.getQueryParameter("targetPage"));
        assertEquals("org.hapjs.mockup", started.getPackage());
    }
}
