package com.milavan.netcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.service.NetcomAgooService;
import com.milavan.netcom.utils.SharedPreUtils;
import com.milavan.station.netcom.R;
import com.taobao.agoo.TaobaoRegister;
import com.uc.webview.export.WebChromeClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import gateway.GatewayServer;

/** The app's first start as Android runs it, against the gateway stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static GatewayServer gateway;

    private final Phone phone = new Phone(System.out);

    @BeforeClass
    public static void startGateway() {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        System.setProperty("securityguard.appkey.0", "12345678");
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    private void agreeAndLogIn() {
        phone.launchApp();
        assertTrue(phone.waitFor(() -> phone.screenText().contains("同意"), 10000));
        phone.tap("同意");
        assertTrue(phone.waitFor(() -> phone.screenText().contains("登录"), 20000));
        phone.type("账号", "13800000000");
        phone.type("密码", "station123");
        phone.tickAll();
        phone.tap("登录");
        assertTrue(phone.waitFor(() -> phone.opened().contains("MainActivity"), 30000));
    }

    @Test
    public void firstStartGoesFromConsentThroughLoginToTheConfiguredHomePage() {
        agreeAndLogIn();

        assertEquals("SplashActivity", phone.opened().get(0));
        assertEquals("GlobalAuthDialogActivity", phone.opened().get(1));
        assertEquals("UserLoginActivity", phone.opened().get(2));
        assertTrue(SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).getBooleanStorage("HAS_AUTHORIZE_ALERT", false));
        MainActivity main = (MainActivity) phone.top();
        // getAppConfig's homePageUrl, opened without the native title bar as the splash asks
        assertEquals(gateway.url() + "/h5/home.html", main.getIntent().getStringExtra(MainActivity.PARAMETER_URL));
        assertEquals(View.GONE, main.findViewById(R.id.station_title_bar).getVisibility());
        // the push alias is the logged-in account
        assertEquals("2088000000000001", TaobaoRegister.getAlias());
        assertTrue(phone.waitFor(() -> main.getLoadingUri() != null, 5000));
        assertEquals(gateway.url() + "/h5/home.html", main.getLoadingUri().toString());
    }
}
