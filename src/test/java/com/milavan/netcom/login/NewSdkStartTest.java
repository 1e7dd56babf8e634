package com.milavan.netcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.Phone;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.request.MtopHeaderUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.GatewayServer;

/** The first start with the new login SDK chosen by the gateway's gray config: the logged-in container's session. */
@RunWith(RobolectricTestRunner.class)
public class NewSdkStartTest {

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
    public void thePageAndTheContainersCallsGetTheNewSdksSession() {
        Phone phone = new Phone(System.out);
        phone.agreeAndLogIn();
        MainActivity main = (MainActivity) phone.top();
        String sid = LoginManager.getInstance().getCnSid();
        assertNotNull(sid);
        JSONObject user = phone.answer(phone.callPlugin(main, "UserInfoModule", "getUserInfo", "{}"), "ok");
        assertEquals(sid, user.getString("cnSid"));
        assertEquals(2088000000000001L, user.getLongValue("cnAccountId"));
        assertEquals(3001L, user.getLongValue("cnEmployeeId"));
        assertEquals(sid, MtopHeaderUtils.getHeader(main, "req").get(MtopHeaderUtils.MILAVAN_SID));
    }
}
