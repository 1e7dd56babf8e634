/*
 * After init, calls the "CnMemberSdk" bridge through WVPluginManager with no web view. It checks
 * that getAppInfo answers JSON with the platform and the tenant id. It also checks that callPlugin
 * returns false for an action name with no handler.
 */
package com.milavan.cnlogin.biz.h5.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;
import com.milavan.cnlogin.biz.init.DefaultAppProvider;
import com.milavan.cnlogin.biz.init.LoginSdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The "CnMemberSdk" page bridge that the SDK registers at start runs the api of the action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CnmSdkPluginTest {

    @Test
    public void aPageCallRunsTheApiOfItsActionAndAnUnknownActionIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        LoginSdkApi.getInstance().init(new DefaultAppProvider(app, CNEnv.ONLINE, CNSite.MILAVAN_B, "ttid"));
        List<String> answers = new ArrayList<>();

        // The callback runs before callPlugin returns, since answers.get(0) is read below with no
        // wait.
        assertTrue(WVPluginManager.callPlugin(app, null, "CnMemberSdk", "getAppInfo", "{}",
                (success, result, keepAlive) -> answers.add(result)));
        JSONObject info = JSON.parseObject(answers.get(0));
        assertEquals("Android", info.getString("platform"));
        // The tenant id expected for the provider passed to init above.
        assertEquals("21", info.getString("tenantId"));

        // The refusal is seen through the return value alone, so no callback is given.
        assertFalse(WVPluginManager.callPlugin(app, null, "CnMemberSdk", "noSuchAction", "{}", null));
    }
}
