package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPResult;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;
import com.milavan.cnlogin.biz.cnloginsdk.model.CnmRpAuthErrorType;
import com.milavan.cnlogin.biz.init.DefaultAppProvider;
import com.milavan.cnlogin.biz.init.LoginSdkApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gateway.GatewayServer;

/**
 * Face check: from a page ("CnMemberSdk" rpAuth) the verdict is the gateway's check of the ticket, handed to the page;
 * the native check (CnmVerify) reports the checker's own verdict.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CnmRpAuthTest {

    private final GatewayServer gateway = GatewayServer.start(0);

    @After
    public void tearDown() {
        System.clearProperty("mtop.gateway");
        gateway.stop();
    }

    @Test
    public void aFaceCheckThatFailsAuditIsReportedToThePageAndABlankSourceIsRefused() throws Exception {
        System.setProperty("mtop.gateway", gateway.url());
        Application app = RuntimeEnvironment.getApplication();
        LoginSdkApi.getInstance().init(new DefaultAppProvider(app, CNEnv.ONLINE, CNSite.MILAVAN_B, "ttid"));
        List<String> answers = new CopyOnWriteArrayList<>();

        WVPluginManager.callPlugin(app, null, "CnMemberSdk", "rpAuth", "{\"bizSource\":\"station\"}",
                (success, result, keepAlive) -> answers.add(success + " " + result));
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, answers.size());
        assertFalse(answers.get(0), answers.get(0).startsWith("true"));
        JSONObject failed = JSON.parseObject(answers.get(0).substring(answers.get(0).indexOf(' ') + 1));
        assertEquals("2", failed.getString("errorCode"));
        assertEquals("认证未通过", failed.getString("errorMessage"));

        answers.clear();
        WVPluginManager.callPlugin(app, null, "CnMemberSdk", "rpAuth", "{}",
                (success, result, keepAlive) -> answers.add(success + " " + result));
        assertEquals(1, answers.size());
        assertEquals("HY_PARAM_ERR", JSON.parseObject(answers.get(0).substring(6)).getString("ret"));
    }

    @Test
    public void aNativeFaceCheckReportsTheCheckersVerdict() throws Exception {
        System.setProperty("mtop.gateway", gateway.url());
        Application app = RuntimeEnvironment.getApplication();
        LoginSdkApi.getInstance().init(new DefaultAppProvider(app, CNEnv.ONLINE, CNSite.MILAVAN_B, "ttid"));
        List<RPResult> results = new CopyOnWriteArrayList<>();

        CnmVerify.faceVerify(app, "station", (isSuccess, resultFrom, rpResult, errorCode, errorMsg) -> {
            assertFalse(isSuccess);
            assertEquals(CnmRpAuthErrorType.FROM_CRO.errorType, resultFrom);
            results.add(rpResult);
        });
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(RPResult.AUDIT_NOT, results.get(0));
    }
}
