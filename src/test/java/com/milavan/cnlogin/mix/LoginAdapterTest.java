package com.milavan.cnlogin.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milavan.cnlogin.biz.login.CnUserLoginActivity;
import com.milavan.netcom.Phone;
import com.milavan.netcom.login.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayServer;

/** The old/new login SDK switch that the app's start sets up, driven by the gateway's gray config. */
@RunWith(RobolectricTestRunner.class)
public class LoginAdapterTest {

    private static GatewayServer gateway;

    @BeforeClass
    public static void grayConfigChoosesTheNewSdk() {
        System.setProperty("gateway.loginSwitchHavana", "false");
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
    }

    @AfterClass
    public static void stopGateway() {
        System.clearProperty("gateway.loginSwitchHavana");
        gateway.stop();
    }

    @Test
    public void grayConfigSwitchesTheAppToTheNewSdksLoginScreen() {
        Phone phone = new Phone(System.out);
        // the start fetched the config and, the SDK having changed, asked the new one to log in
        assertTrue(phone.waitFor(() -> phone.opened().contains("CnUserLoginActivity"), 10000));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("loginAdapterSp", 0)
                .getString("configSwitch", "").contains("\"switchHavana\":false"));

        // and the app's own login goes there from now on, not to the old SDK's screen
        LoginManager.getInstance().login();
        phone.run(300);
        assertEquals(CnUserLoginActivity.class.getSimpleName(), phone.opened().get(phone.opened().size() - 1));
        assertFalse(phone.opened().contains("UserLoginActivity"));
    }
}
