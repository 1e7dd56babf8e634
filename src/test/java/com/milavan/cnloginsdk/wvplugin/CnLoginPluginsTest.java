package com.milavan.cnloginsdk.wvplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.CNLoginSDK;
import com.milavan.cnloginsdk.config.CNEvnEnum;

import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import gateway.GatewayServer;

/** The old login SDK's JS plugins, registered by its init and called through the WindVane bridge entry. */
@RunWith(RobolectricTestRunner.class)
public class CnLoginPluginsTest {
    private GatewayServer gateway;
    private Application app;
    private final List<String> answers = new ArrayList<>();
    private final List<Boolean> successes = new ArrayList<>();

    @Before
    public void setUp() {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        System.setProperty("securityguard.appkey.0", "12345678");
        app = RuntimeEnvironment.getApplication();
        CNLoginSDK.getInstance(app).setEnvironment(CNEvnEnum.ONLINE);
        CNLoginSDK.getInstance(app).initSDK("station@android", "1.0.0");
    }

    @After
    public void tearDown() {
        // the SDK hooks the MTOP instances' login for the whole process; other tests' calls run without it
        RemoteLogin.setLoginImpl(CnmMtopHelper.instance(app), null);
        RemoteLogin.setLoginImpl(CnmMtopHelper.instance4Havana(app, null), null);
        System.clearProperty("mtop.gateway");
        System.clearProperty("securityguard.appkey.0");
        gateway.stop();
    }

    private JSONObject call(String plugin, String action, String params) throws Exception {
        WVPluginManager.callPlugin(app, null, plugin, action, params, (success, result, keepAlive) -> {
            successes.add(success);
            answers.add(result);
        });
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return JSON.parseObject(answers.get(0));
    }

    @Test
    public void getAppKeyAnswersTheAppKeyOfTheEnvironment() throws Exception {
        JSONObject answer = call("CnMemberLoginPlugin", "getAppKey", "{}");

        assertTrue(successes.get(0));
        assertEquals("12345678", answer.getString("appKey"));
    }

    @Test
    public void generalCallSendsThePagesMtopCallToTheGateway() throws Exception {
        JSONObject answer = call("MtopCallerPlugin", "generalCall",
                "{\"apiName\":\"mtop.milavan.cnmember.company.list\",\"needSession\":false,\"data\":{}}");

        assertTrue(successes.get(0));
        assertTrue(answer.getString("result").contains("STATION001"));
    }

    @Test
    public void generalCallOfAnUnknownApiAnswersTheGatewaysError() throws Exception {
        JSONObject answer = call("MtopCallerPlugin", "generalCall",
                "{\"apiName\":\"mtop.milavan.no.such.api\",\"needSession\":false,\"data\":{}}");

        assertFalse(successes.get(0));
        assertEquals("HY_FAILED", answer.getString("ret"));
        assertEquals("API不存在", answer.getString("errorMsg"));
    }
}
