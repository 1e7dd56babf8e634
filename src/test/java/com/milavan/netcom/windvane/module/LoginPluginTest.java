package com.milavan.netcom.windvane.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.netcom.Phone;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.request.MtopHeaderUtils;
import com.taobao.agoo.TaobaoRegister;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.GatewayRule;

/**
 * UserInfoModule and LoginModule in a logged-in container (in their own class: they need the first start's login
 * screen, the old login SDK's by default).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

    @ClassRule
    public static final GatewayRule gateway = new GatewayRule();

    private final Phone phone = new Phone(System.out);

    @Test
    public void loggedInPageReadsTheSessionThenLogsOutToTheSplash() {
        phone.agreeAndLogIn();
        MainActivity main = (MainActivity) phone.top();
        // the page and the container's own MTOP calls get the session the login opened
        assertPageAndHeadersCarryTheSession(phone, main, CNLoginManager.getCnSid());

        int opened = phone.opened().size();
        assertTrue(phone.answer(phone.callPlugin(main, "LoginModule", "logout", "{}"), "ok").getBooleanValue("success"));
        assertTrue(phone.waitFor(() -> phone.opened().size() > opened, 5000));
        assertEquals("SplashActivity", phone.opened().get(opened));
        assertTrue(main.isFinishing());
        assertNull(TaobaoRegister.getAlias());
        assertNull(CNLoginManager.getCnSid());
    }

    /** The page's getUserInfo and the container's MTOP header carry the session of the gateway's test account. */
    public static void assertPageAndHeadersCarryTheSession(Phone phone, MainActivity main, String sid) {
        assertNotNull(sid);
        JSONObject user = phone.answer(phone.callPlugin(main, "UserInfoModule", "getUserInfo", "{}"), "ok");
        assertEquals(sid, user.getString("cnSid"));
        assertEquals(2088000000000001L, user.getLongValue("cnAccountId"));
        assertEquals(3001L, user.getLongValue("cnEmployeeId"));
        assertEquals(sid, MtopHeaderUtils.getHeader(main, "req").get(MtopHeaderUtils.MILAVAN_SID));
    }

}
