package com.milavan.netcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.netcom.Phone;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import gateway.GatewayRule;

/** The first start with the new login SDK chosen by the gateway's gray config: register by SMS, then the home page. */
@RunWith(RobolectricTestRunner.class)
public class NewSdkRegisterStartTest {

    @ClassRule
    public static final GatewayRule gateway = new GatewayRule("loginSwitchHavana=false");

    @Test
    public void anSmsRegisterOpensTheHomePageOnce() {
        Phone phone = new Phone(System.out);
        phone.agree();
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
