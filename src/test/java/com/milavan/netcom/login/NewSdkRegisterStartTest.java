package com.milavan.netcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.netcom.Phone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import gateway.GatewayServer;

/** The first start with the new login SDK chosen by the gateway's gray config: register by SMS, then the home page. */
@RunWith(RobolectricTestRunner.class)
public class NewSdkRegisterStartTest {

    private static GatewayServer gateway;

    @BeforeClass
    public static void grayConfigChoosesTheNewSdk() {
        System.setProperty("gateway.loginSwitchHavana", "false");
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        System.setProperty("securityguard.appkey.0", "12345678");
    }

    @AfterClass
    public static void stopGateway() {
        System.clearProperty("gateway.loginSwitchHavana");
        gateway.stop();
    }

    @Test
    public void anSmsRegisterOpensTheHomePageOnce() {
        Phone phone = new Phone(System.out);
        phone.launchApp();
        assertTrue(phone.waitFor(() -> phone.screenText().contains("同意"), 10000));
        phone.tap("同意");
        assertTrue(phone.waitFor(() -> phone.opened().contains("CnUserLoginActivity") && phone.screenText().contains("注册"), 20000));
        phone.tap("注册");
        assertTrue(phone.waitFor(() -> phone.opened().contains("CnRegisterActivity"), 10000));
        phone.type("手机号", "13900000003");
        phone.tap("获取验证码");
        phone.type("验证码", "123456");
        phone.type("密码", "newpass1");
        phone.tickAll();
        phone.tap("注册");

        // registering logs the new account in (each open login screen logs in with its token): one home page
        assertTrue(phone.waitFor(() -> phone.opened().contains("MainActivity"), 30000));
        phone.run(3000);
        assertEquals(1, Collections.frequency(phone.opened(), "MainActivity"));
    }
}
