/*
 * Checks that refusing the privacy notice twice on a first start ends the app. After the refusals,
 * the launcher activity is finishing, the process is marked killed and no login screen has been
 * opened. A Phone drives the run: it opens every activity the app starts and taps by visible text.
 */
package com.milavan.netcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.service.NetcomAgooService;
import com.milavan.netcom.utils.SharedPreUtils;
import com.milavan.station.netcom.R;
import com.taobao.agoo.TaobaoRegister;
import com.uc.webview.export.WebChromeClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import gateway.GatewayServer;

/** Refusing the privacy notice at the first start. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * A fresh Phone for each test, so its list of opened activities starts empty.
     */
    private final Phone phone = new Phone(System.out);

    @Test
    public void refusingConsentTwiceEndsTheApp() {
        Activity splash = phone.launchApp();
        assertTrue(phone.waitFor(() -> phone.screenText().contains("不同意"), 10000));
        phone.tap("不同意");
        // tap throws an AssertionError if no visible view shows this second label, so passing this
        // line proves the follow-up prompt appeared.
        phone.tap("仍不同意");
        assertTrue(phone.waitFor(splash::isFinishing, 5000));
        // Robolectric records the kill rather than ending the test JVM, so it can be asserted
        // here.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(phone.opened().contains("CnUserLoginActivity"));
    }
}
