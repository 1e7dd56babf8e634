package com.milavan.cnlogin.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.milavan.cnlogin.biz.login.CnUserLoginActivity;
import com.milavan.netcom.Phone;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayRule;

/** The old/new login SDK switch that the app's start sets up, driven by the gateway's gray config. */
@RunWith(RobolectricTestRunner.class)
public class LoginAdapterTest {

    @ClassRule
    public static final GatewayRule gateway = new GatewayRule("loginSwitchHavana=false");

    @Test
    public void grayConfigSwitchesTheAppToTheNewSdksLoginScreenOnceTheNoticeIsAgreedTo() {
        Phone phone = new Phone(System.out);
        phone.launchApp();
        assertTrue(phone.waitFor(() -> phone.screenText().contains("同意"), 10000));
        // the start fetched the config and changed SDK, but nothing of the login shows before the notice is answered
        assertTrue(phone.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("loginAdapterSp", Context.MODE_PRIVATE)
                .getString("configSwitch", "").contains("\"switchHavana\":false"), 10000));
        phone.run(1000);
        assertFalse(phone.opened().contains("CnUserLoginActivity"));

        // agreeing goes on to the new SDK's login screen, not to the old SDK's
        phone.tap("同意");
        assertTrue(phone.waitFor(() -> phone.opened().contains("CnUserLoginActivity"), 10000));
        assertEquals(CnUserLoginActivity.class.getSimpleName(), phone.top().getClass().getSimpleName());
        assertFalse(phone.opened().contains("UserLoginActivity"));
    }
}
