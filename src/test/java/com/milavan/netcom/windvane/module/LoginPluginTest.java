package com.milavan.netcom.windvane.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.netcom.Phone;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.request.MtopHeaderUtils;
import com.taobao.agoo.TaobaoRegister;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gateway.GatewayServer;

/**
 * UserInfoModule and LoginModule in a logged-in container (in their own class: they need the first start's login
 * screen, the old login SDK's by default).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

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

    /** What came back to the page: each answer as "ok:json" or "err:json". */
    private List<String> call(Context context, String plugin, String action, String params) {
        List<String> answers = new ArrayList<>();
        // the plugins are registered by the app's boot thread
        assertTrue(phone.waitFor(() -> {
            answers.clear();
            return WVPluginManager.callPlugin(context, null, plugin, action, params,
                    (success, result, keepAlive) -> answers.add((success ? "ok:" : "err:") + result));
        }, 10000));
        return answers;
    }

    private JSONObject answer(List<String> answers, String kind) {
        assertTrue(phone.waitFor(() -> !answers.isEmpty(), 10000));
        String first = answers.get(0);
        assertTrue(first, first.startsWith(kind + ":"));
        return JSON.parseObject(first.substring(kind.length() + 1));
    }

    @Test
    public void loggedInPageReadsTheSessionThenLogsOutToTheSplash() {
        phone.launchApp();
        assertTrue(phone.waitFor(() -> phone.screenText().contains("同意"), 10000));
        phone.tap("同意");
        assertTrue(phone.waitFor(() -> phone.screenText().contains("登录"), 20000));
        phone.type("账号", "13800000000");
        phone.type("密码", "station123");
        phone.tickAll();
        phone.tap("登录");
        assertTrue(phone.waitFor(() -> phone.opened().contains("MainActivity"), 30000));
        MainActivity main = (MainActivity) phone.top();
        // the page and the container's own MTOP calls get the session the login opened
        String sid = CNLoginManager.getCnSid();
        assertNotNull(sid);
        JSONObject user = answer(call(main, "UserInfoModule", "getUserInfo", "{}"), "ok");
        assertEquals(sid, user.getString("cnSid"));
        assertEquals(2088000000000001L, user.getLongValue("cnAccountId"));
        assertEquals(3001L, user.getLongValue("cnEmployeeId"));
        assertEquals(sid, MtopHeaderUtils.getHeader(main, "req").get(MtopHeaderUtils.MILAVAN_SID));

        int opened = phone.opened().size();
        assertTrue(answer(call(main, "LoginModule", "logout", "{}"), "ok").getBooleanValue("success"));
        assertTrue(phone.waitFor(() -> phone.opened().size() > opened, 5000));
        assertEquals("SplashActivity", phone.opened().get(opened));
        assertTrue(main.isFinishing());
        assertNull(TaobaoRegister.getAlias());
        assertNull(CNLoginManager.getCnSid());
    }

}
