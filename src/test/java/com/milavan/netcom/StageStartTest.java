/*
 * Checks which stage an app start runs in. With nothing saved, the start Robolectric made runs
 * ONLINE with the default app key. After the mock screen saves TEST, a second NetcomApplication
 * booted on the same base context runs in TEST with the key set for that stage.
 */
package com.milavan.netcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;

import com.milavan.commonlibrary.base.Stage;
import com.milavan.netcom.activity.mock.MockEnterActivity;
import com.milavan.netcom.core.ContextUtil;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import gateway.GatewayRule;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.MtopSetting;

/** The stage a start runs in: the resource's, or the one the mock screen's environment switch saved. */
@RunWith(RobolectricTestRunner.class)
public class StageStartTest {

    @ClassRule
    public static final GatewayRule gateway = new GatewayRule();

    private final Phone phone = new Phone(System.out);

    @BeforeClass
    public static void testAppKey() {
        // Set before any test runs; the asserts below expect this key once the TEST stage is in
        // force.
        System.setProperty("securityguard.appkey.2", "22222222");
    }

    @Test
    public void startAfterTheSwitchRunsInTheSavedStage() {
        // the start Robolectric made, nothing saved: the resource's stage (线上)
        assertTrue(phone.waitFor(() -> WindVaneSDK.getAppParams() != null, 10000));
        assertEquals(EnvModeEnum.ONLINE, MtopSetting.getMtopConfigByID(null).envMode);
        assertEquals("12345678", WindVaneSDK.getAppParams().appKey);

        // the mock screen's 日常 button saves the stage; then the process ends and the app starts again
        Robolectric.buildActivity(MockEnterActivity.class).setup().get().saveEnv(Stage.TEST);
        Application app = RuntimeEnvironment.getApplication();
        // Acts as a restart. attach is not public, so reflection binds the new application to the
        // first one's base context before onCreate, as the system would.
        NetcomApplication again = new NetcomApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, again, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        // Compared by identity, so the wait below ends only once the new boot has installed its
        // own params object.
        WVAppParams before = WindVaneSDK.getAppParams();
        again.onCreate();

        assertTrue(phone.waitFor(() -> WindVaneSDK.getAppParams() != before, 10000));
        assertEquals(EnvModeEnum.TEST, MtopSetting.getMtopConfigByID(null).envMode);
        assertEquals("22222222", WindVaneSDK.getAppParams().appKey);
        assertEquals("22222222", ContextUtil.getAppKey());
    }
}
