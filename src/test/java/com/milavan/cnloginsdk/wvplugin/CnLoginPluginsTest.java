/*
 * Calls plugins through WVPluginManager.callPlugin with the application as the context, and checks
 * what each plugin answers. The call helper records each callback's success flag and result
 * string, waits for the first answer and parses it as JSON. Each test makes a single call, so
 * reading index 0 of both lists is enough even though the lists are never cleared.
 */
package com.milavan.cnloginsdk.wvplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.CnSdkRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The old login SDK's JS plugins, registered by its init and called through the WindVane bridge entry. */
@RunWith(RobolectricTestRunner.class)
public class CnLoginPluginsTest {
    private CnSdkRun run;
    private Application app;
    /**
     * Filled by the plugin callback. JUnit makes a new instance for each test, so both lists start
     * empty.
     */
    private final List<String> answers = new ArrayList<>();
    private final List<Boolean> successes = new ArrayList<>();

    @Before
    public void setUp() {
        run = new CnSdkRun();
        app = run.app;
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private JSONObject call(String plugin, String action, String params) throws Exception {
        // The callback's keepAlive flag is ignored; only the success flag and the result string
        // are kept.
        WVPluginManager.callPlugin(app, null, plugin, action, params, (success, result, keepAlive) -> {
            successes.add(success);
            answers.add(result);
        });
        // Plugins may answer asynchronously, so the helper waits for the first answer before
        // parsing it.
        CnSdkRun.waitFor(() -> !answers.isEmpty());
        return JSON.parseObject(answers.get(0));
    }

    @Test
    public void getAppKeyAnswersTheAppKeyOfTheEnvironment() throws Exception {
        // getAppKey reports the app key of the environment that CnSdkRun sets up, which is
        // 12345678.
        JSONObject answer = call("CnMemberLoginPlugin", "getAppKey", "{}");

        assertTrue(successes.get(0));
        assertEquals("12345678", answer.getString("appKey"));
    }

    @Test
    public void generalCallSendsThePagesMtopCallToTheGateway() throws Exception {
        // needSession is false, so no login is needed; the gateway's company list contains the
        // station code asserted below.
        JSONObject answer = call("MtopCallerPlugin", "generalCall",
                "{\"apiName\":\"mtop.milavan.cnmember.company.list\",\"needSession\":false,\"data\":{}}");

        assertTrue(successes.get(0));
        assertTrue(answer.getString("result").contains("STATION001"));
    }

    @Test
    public void generalCallOfAnUnknownApiAnswersTheGatewaysError() throws Exception {
        // An unknown api name gives a failed callback whose answer passes on HY_FAILED and the
        // gateway's error message.
        JSONObject answer = call("MtopCallerPlugin", "generalCall",
                "{\"apiName\":\"mtop.milavan.no.such.api\",\"needSession\":false,\"data\":{}}");

        assertFalse(successes.get(0));
        assertEquals("HY_FAILED", answer.getString("ret"));
        assertEquals("API不存在", answer.getString("errorMsg"));
    }
}
