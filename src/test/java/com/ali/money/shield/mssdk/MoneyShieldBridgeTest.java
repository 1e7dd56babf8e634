/*
 * Robolectric test of the security SDK as reached through the WindVane bridge. setUp clears the
 * SDK's static fields and starts a local cloud server, whose URL goes into the mssdk.cloud system
 * property. It then installs two fake apps, gives one of them a cloud verdict, and registers the
 * bridge. Each test calls actions through call(), which blocks until the bridge's callback
 * answers, and then checks the JSON answer, the scan records or the cloud's uninstall list.
 */
package com.ali.money.shield.mssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.app.db.AppVirusDBHelper;
import com.ali.money.shield.mssdk.app.impl.AppCheckImpl;
import com.ali.money.shield.mssdk.app.util.AppInitHelper;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerJsBridge;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerWVJsBridge;
import com.ali.money.shield.mssdk.util.CommonJsApiUtil;
import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.MD5Util;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import mssdkcloud.MoneyShieldCloudServer;

@RunWith(RobolectricTestRunner.class)
public class MoneyShieldBridgeTest {

    private Application app;
    private MoneyShieldCloudServer cloud;
    private String evilMd5;

    @Before
    public void setUp() throws Exception {
        // the SDK keeps its singletons in statics, which outlive each test's application
        reset(AppCheckImpl.class, "sInstance");
        reset(AppVirusDBHelper.class, "sInstance");
        reset(AppInitHelper.class, "sAppInstallBR");
        reset(AppInitHelper.class, "sAppUnInstallBR");
        app = RuntimeEnvironment.getApplication();
        cloud = MoneyShieldCloudServer.start(0);
        System.setProperty("mssdk.cloud", cloud.url());
        install("com.good.app", "Good", "good apk bytes", 1);
        // The verdict is keyed by the MD5 of the APK file; the file's bytes are fixed, so the key
        // is the same on every run.
        evilMd5 = MD5Util.getFileMD5String(install("com.evil.app", "Evil", "evil apk bytes", 1));
        cloud.addVerdict(evilMd5, "Steal_Account", "High", "Trojan.Steal", "steals accounts", false);

        // the registration lines of NetcomApplication.registerWindVaneBridge
        SecurityManagerJsBridge.setHostJsBridgeHelper(new SecurityManagerWVJsBridge());
        AppInitHelper.initAppModule(app, true, true, true);
        CommonJsApiUtil.addAppJsApi(app);
        SecurityManagerJsBridge.registerJSApi2Host();
    }

    @After
    public void tearDown() {
        cloud.stop();
        System.clearProperty("mssdk.cloud");
    }

    @Test
    public void pageCheckOfDeviceRiskReportsTheAppTheCloudJudgesUnsafe() throws Exception {
        // A package under this name with version code 321 is what the assertions below expect to
        // see as ms true and ver 321.
        install("com.ali.money.shield", "Money Shield", "ms", 321);
        JSONObject answer = call("checkDeviceRiskSync", "{\"timeout\":5000}");
        assertEquals("HY_SUCCESS", answer.getString("ret"));
        assertEquals(0, answer.getIntValue("result"));
        assertFalse(answer.getBooleanValue("safe"));
        assertTrue(answer.getBooleanValue("ms"));
        assertEquals(321, answer.getIntValue("ver"));
        // Only the evil app is listed, because the cloud was given no verdict for the good app.
        assertEquals(1, answer.getJSONObject("ext").getJSONArray("apps").size());
        JSONObject evil = answer.getJSONObject("ext").getJSONArray("apps").getJSONObject(0);
        assertEquals("com.evil.app", evil.getString("pn"));
        assertEquals("Trojan.Steal", evil.getString("vn"));
        assertEquals(1, evil.getIntValue("vl"));

        assertTrue(call("isMoneyshieldInstalled", "{}").getBooleanValue("isInstalled"));
        assertEquals(321, call("getInstalledMoneyshieldVersion", "{}").getIntValue("version"));
    }

    @Test
    public void verdictsKeptFromTheLastScanWhenTheCloudFailsAndNoNetworkGivesMinus3() throws Exception {
        // The first scan runs with the cloud up; after the cloud stops, the second scan still
        // lists the evil app, so the earlier verdict is kept.
        assertFalse(call("checkDeviceRiskSync", "{\"timeout\":5000}").getBooleanValue("safe"));
        cloud.stop();
        JSONObject cloudDown = call("checkDeviceRiskSync", "{\"timeout\":5000}");
        assertEquals("com.evil.app",
                cloudDown.getJSONObject("ext").getJSONArray("apps").getJSONObject(0).getString("pn"));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, the next call must answer result -3 and still report the device
        // as unsafe.
        shadowOf(cm).setActiveNetworkInfo(null);
        JSONObject offline = call("checkDeviceRiskSync", "{\"timeout\":5000}");
        assertEquals(-3, offline.getIntValue("result"));
        assertFalse(offline.getBooleanValue("safe"));
    }

    @Test
    public void removedAppIsReportedAndDroppedFromTheRecords() throws Exception {
        // The broadcast is queued on the main looper, so idle() runs the receivers; waitFor then
        // polls, because the record may appear later.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.evil.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waitFor(true));

        // The package leaves the package manager before the removed broadcast is sent, as it would
        // in a real uninstall.
        shadowOf(app.getPackageManager()).deletePackage("com.evil.app");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.evil.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waitFor(false));
        assertEquals("com.evil.app", cloud.uninstalled().get(0));
    }

    @Test
    public void unknownActionFailsAndStoredSecretsReadBack() throws Exception {
        JSONObject answer = call("noSuchApi", "{}");
        assertEquals("do not find api : noSuchApi", answer.getString("error"));

        GlobalConfig.setKGBConfigStringEnc(app, "token", "secKey", "value-1");
        assertEquals("value-1", GlobalConfig.getKGBConfigStringEnc(app, "token", "secKey"));
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), until whether com.evil.app is
     * recorded as a virus equals recorded; returns false if it never does.
     */
    private boolean waitFor(boolean recorded) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            boolean found = false;
            for (AppVirusScanInfo info : AppVirusDBHelper.getInstance(app).getAllInstalledApps()) {
                // The or-assignment makes any one matching row count as found.
                found |= "com.evil.app".equals(info.pkgName) && info.isVirus;
            }
            if (found == recorded) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Calls the plugin through the WindVane bridge entry; an error answer comes back as {"error": text}. */
    private JSONObject call(String action, String params) throws InterruptedException {
        // Capacity one: the first answer is kept, and offer drops any later one instead of
        // blocking the callback.
        final BlockingQueue<JSONObject> answers = new ArrayBlockingQueue<>(1);
        WVPluginManager.callPlugin(app, null, SecurityManagerWVJsBridge.TAG, action, params,
                new WVCallBackContext.Listener() {
                    @Override
                    public void onResult(boolean success, String result, boolean keepAlive) {
                        // A failed call's result is raw text rather than JSON, so it is wrapped
                        // under "error".
                        JSONObject answer = success ? JSON.parseObject(result) : new JSONObject();
                        if (!success) {
                            answer.put("error", result);
                        }
                        answers.offer(answer);
                    }
                });
        // Waits up to ten seconds; a callback that never comes fails the test with the action's
        // name instead of hanging.
        JSONObject answer = answers.poll(10, TimeUnit.SECONDS);
        if (answer == null) {
            throw new AssertionError("no answer to " + action);
        }
        return answer;
    }

    /**
     * Writes the content to a temporary APK and registers a PackageInfo whose sourceDir points at
     * that file; the returned file is what setUp hashes for the verdict key.
     */
    private File install(String pkg, String label, String content, int versionCode) throws Exception {
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(content.getBytes("UTF-8"));
        out.close();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk.getAbsolutePath();
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
        return apk;
    }

    /**
     * Sets a private static field to null through reflection; the null target works only because
     * the field is static.
     */
    private static void reset(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
