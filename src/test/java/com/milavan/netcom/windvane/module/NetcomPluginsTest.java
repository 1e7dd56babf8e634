/*
 * Exercises the netcom JS plugins one at a time by calling them through Phone.callPlugin on the
 * application context or on a MainActivity. Each reply is read with Phone.answer, which is passed
 * the outcome, ok or err, that the call should end in, and returns the result JSON. One
 * GatewayServer on a free port serves the whole class. Its url is set as the mtop.gateway system
 * property before any test runs, and it also serves the h5 pages the containers load. Side effects
 * are checked through Robolectric shadows, shared preferences, the DCIM folder and reflection.
 */
package com.milavan.netcom.windvane.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.Phone;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.utils.SharePreferenceHelper;
import com.milavan.netcom.windvane.WebviewActivity;
import com.milavan.wenger_apm.blm.BLMBizUniqueIDManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import java.util.List;

import gateway.GatewayServer;

/** The netcom JS plugins that NetcomApplication registers, each called through the WindVane bridge entry. */
@RunWith(RobolectricTestRunner.class)
public class NetcomPluginsTest {

    /**
     * Shared by all tests; it is started once in startGateway and stopped once in stopGateway.
     */
    private static GatewayServer gateway;

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Phone, given
     * System.out.
     */
    private final Phone phone = new Phone(System.out);

    @BeforeClass
    public static void startGateway() {
        // Port 0 lets the OS pick a free port, so parallel runs don't clash; url() then reports
        // the address actually bound.
        gateway = GatewayServer.start(0);
        // Set before any test runs, so that MTOP requests made by plugins go to this gateway.
        System.setProperty("mtop.gateway", gateway.url());
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    /**
     * Builds and fully sets up a new MainActivity on each call, with the gateway's home page
     * passed under PARAMETER_URL.
     */
    private MainActivity main() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.PARAMETER_URL, gateway.url() + "/h5/home.html");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void localStorageSavesToPrefsAndReadsBack() {
        Context app = RuntimeEnvironment.getApplication();
        // Each key and value in the params object is stored as a pair, so here station maps to
        // S001 in the app's preferences.
        assertTrue(phone.answer(phone.callPlugin(app, "LocalStorageModule", "setStorage", "{\"station\":\"S001\"}"), "ok").getBooleanValue("success"));
        // the helper keeps the prefs of the first app that booted in this JVM
        assertEquals("S001", SharePreferenceHelper.getInstance(app).getSharedPreferences().getString("station", null));
        assertEquals("S001", phone.answer(phone.callPlugin(app, "LocalStorageModule", "getStorage", "{\"key\":\"station\"}"), "ok").getString("result"));
        // An empty params string must take the err path, and the reply's errCode must be 1001.
        assertEquals(1001, phone.answer(phone.callPlugin(app, "LocalStorageModule", "setStorage", ""), "err").getIntValue("errCode"));
    }

    @Test
    public void mtopSendAnswersWithTheGatewaysData() {
        // api, v and post describe the MTOP call, and dataMap is the payload sent to the gateway,
        // which answers getOrg with cpOrgCode STATION001.
        String request = "{\"api\":\"mtop.milavan.express.outlets.app.getOrg\",\"v\":\"1.0\",\"post\":true,"
                + "\"sessionOption\":\"\",\"dataMap\":{\"employeeId\":\"3001\"}}";
        JSONObject result = phone.answer(phone.callPlugin(RuntimeEnvironment.getApplication(), "MtopJsApi", "send", request), "ok");
        assertEquals("SUCCESS", result.getString("retCode"));
        assertEquals("mtop.milavan.express.outlets.app.getOrg", result.getString("api"));
        assertEquals("STATION001", result.getJSONObject("data").getString("cpOrgCode"));

        // An api the gateway doesn't know must come back on the err path with a retCode other than
        // SUCCESS.
        JSONObject unknown = phone.answer(phone.callPlugin(RuntimeEnvironment.getApplication(), "MtopJsApi", "send",
                "{\"api\":\"mtop.milavan.no.such.api\",\"v\":\"1.0\"}"), "err");
        assertFalse("SUCCESS".equals(unknown.getString("retCode")));
    }

    @Test
    public void dialCopyAndAppVersion() {
        MainActivity main = main();
        phone.callPlugin(main, "PhoneCallModule", "makeCall", "{\"phone\":\"13800000000\"}");
        // Lets the plugin's pending work run before the started intents are read; the dial intent
        // is the first entry because nothing else in this test starts one before it.
        phone.run(50);
        Intent dial = phone.otherIntents().get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        assertEquals("tel:13800000000", dial.getDataString());

        assertTrue(phone.answer(phone.callPlugin(main, "ClipBoardModule", "copy", "{\"content\":\"SF123\"}"), "ok").getBooleanValue("success"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back as the first item of the platform clipboard's primary clip.
        assertEquals("SF123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("1.0.0", phone.answer(phone.callPlugin(main, "AppInfoModule", "getAppVersion", "{}"), "ok").getString("appVersion"));
    }

    @Test
    public void unregisterOpensTheAccountDeletePage() {
        MainActivity main = main();
        // unregister opens a new MainActivity on the account-delete page, so the test waits for it
        // to appear in opened before reading top().
        phone.callPlugin(main, "LoginModule", "unregister", "{}");
        assertTrue(phone.waitFor(() -> phone.opened().contains("MainActivity"), 5000));
        // This page's address is carried under the plain url extra, not under PARAMETER_URL.
        assertEquals("https://account.example/delete/accountDelete.htm", phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void navUrlsOpensToastsLoadsAndGoesBack() {
        MainActivity main = main();
        // openUrl opens the given page in another MainActivity, and the address arrives under
        // PARAMETER_URL.
        phone.callPlugin(main, "WVNavUrls", "openUrl", "{\"url\":\"" + gateway.url() + "/h5/list.html\"}");
        assertTrue(phone.waitFor(() -> phone.opened().contains("MainActivity"), 5000));
        assertEquals(gateway.url() + "/h5/list.html", phone.top().getIntent().getStringExtra(MainActivity.PARAMETER_URL));

        phone.answer(phone.callPlugin(main, "WVNavUrls", "showToast", "{\"title\":\"已入库\",\"message\":\"3 件\",\"isSuccessType\":true}"), "ok");
        // Robolectric resets shadow state between tests, so a non-null latest toast means
        // showToast displayed one here.
        assertNotNull(ShadowToast.getLatestToast());

        // The loading overlay is shown and then hidden; only the ok replies are checked.
        phone.answer(phone.callPlugin(main, "WVNavUrls", "showNativeLoading", "{}"), "ok");
        phone.answer(phone.callPlugin(main, "WVNavUrls", "hideNativeLoading", "{}"), "ok");

        // no browser is installed on this phone: the page is told
        phone.answer(phone.callPlugin(main, "WVNavUrls", "openBrowser", "{\"url\":\"https://example.org/help\"}"), "err");

        // goBack on the only page in this stack still answers ok.
        phone.answer(phone.callPlugin(main, "WVNavUrls", "goBack", "{}"), "ok");
    }

    @Test
    public void alipayAnswersThePageWithTheCancelledStatus() {
        MainActivity main = main();
        // payV2 and authV2 both answer on the ok path with resultStatus 6001.
        assertEquals("6001", phone.answer(phone.callPlugin(main, "AliPayModule", "payV2", "{\"orderInfo\":\"app_id=1&biz_content=x\"}"), "ok").getString("resultStatus"));
        assertEquals("6001", phone.answer(phone.callPlugin(main, "AliPayModule", "authV2", "{\"authInfo\":\"apiname=auth\"}"), "ok").getString("resultStatus"));

        // xnAlipay replies later, so the raw reply list is kept and polled for up to 10 s; on
        // failure the assertion message is the reply itself.
        List<String> pay = phone.callPlugin(main, "xnPayBridge", "xnAlipay", "{\"payUrl\":\"app_id=1&biz_content=x\"}");
        assertTrue(phone.waitFor(() -> !pay.isEmpty(), 10000));
        assertTrue(pay.get(0), pay.get(0).contains("6001"));

        // gotoAlipayBinding must open a WebviewActivity, checked both in the opened list and as
        // the top screen.
        phone.callPlugin(main, "xnPayBridge", "gotoAlipayBinding", "{}");
        assertTrue(phone.waitFor(() -> phone.opened().contains("WebviewActivity"), 5000));
        assertTrue(phone.top() instanceof WebviewActivity);
    }

    @Test
    public void xoneTracesABusinessChain() throws Exception {
        // mChainBizUniqueDatas is a private static map, read by reflection with get(null); the
        // test keeps the map it read and polls it for the inbound key.
        java.lang.reflect.Field field = BLMBizUniqueIDManager.class.getDeclaredField("mChainBizUniqueDatas");
        field.setAccessible(true);
        java.util.Map<?, ?> chains = (java.util.Map<?, ?>) field.get(null);
        Context app = RuntimeEnvironment.getApplication();
        phone.answer(phone.callPlugin(app, "XoneJsApi", "start", "{\"chainCode\":\"inbound\"}"), "ok");
        // start records the chain asynchronously, so the test waits for the key rather than
        // checking at once.
        assertTrue(phone.waitFor(() -> chains.containsKey("inbound"), 5000));
        phone.answer(phone.callPlugin(app, "XoneJsApi", "i", "{\"chainCode\":\"inbound\",\"nodeCode\":\"scan\"}"), "ok");
        phone.answer(phone.callPlugin(app, "XoneJsApi", "end", "{\"chainCode\":\"inbound\"}"), "ok");
        // end removes the chain from the map, also asynchronously.
        assertTrue(phone.waitFor(() -> !chains.containsKey("inbound"), 5000));
    }

    @Test
    public void xnBridgesOpenAndCloseNetcomPagesAndDial() {
        MainActivity main = main();
        // openPage called from a MainActivity opens the page in a WebviewActivity, with the
        // address under the url extra.
        phone.callPlugin(main, "xnPageBridge", "openPage", "{\"url\":\"" + gateway.url() + "/h5/detail.html\"}");
        assertTrue(phone.waitFor(() -> phone.opened().contains("WebviewActivity"), 5000));
        WebviewActivity page = (WebviewActivity) phone.top();
        assertEquals(gateway.url() + "/h5/detail.html", page.getIntent().getStringExtra("url"));
        // replacePage finishes the calling page and opens the new one; the new page is found as a
        // top WebviewActivity that isn't the old page.
        phone.answer(phone.callPlugin(page, "xnPageBridge", "replacePage", "{\"url\":\"" + gateway.url() + "/h5/done.html\"}"), "ok");
        assertTrue(page.isFinishing());
        assertTrue(phone.waitFor(() -> phone.top() instanceof WebviewActivity && phone.top() != page, 5000));
        WebviewActivity next = (WebviewActivity) phone.top();
        assertEquals(gateway.url() + "/h5/done.html", next.getIntent().getStringExtra("url"));
        phone.answer(phone.callPlugin(next, "xnPageBridge", "exitPage", "{}"), "ok");
        assertTrue(next.isFinishing());
        // openPage with no url must take the err path.
        phone.answer(phone.callPlugin(main, "xnPageBridge", "openPage", "{}"), "err");

        phone.callPlugin(main, "xnSystem", "xnDial", "{\"phone\":\"95338\"}");
        phone.run(50);
        // The last started intent is read, because xnDial's intent is the most recent one this
        // test starts.
        Intent dial = phone.otherIntents().get(phone.otherIntents().size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95338", dial.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the platform's gallery insert decodes the saved file
    public void xnImageSaveSavesBase64AndHttpImagesToTheGallery() throws Exception {
        // The same PNG reaches the plugin twice, first as a data URI and then as an HTTP download,
        // so each save should add one file.
        byte[] png = png();
        // A local HttpServer on a free port serves the PNG at /img/parcel.png, with the content
        // length set to its size.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/parcel.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            // The plugin writes to shared external storage, so storage permissions are granted and
            // the storage is marked mounted before the page is built.
            org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            MainActivity main = main();
            // The data URI is the image/png prefix followed by the Base64 bytes; NO_WRAP keeps
            // line breaks out of the JSON string.
            String base64 = "data:image/png;base64," + android.util.Base64.encodeToString(png, android.util.Base64.NO_WRAP);
            assertTrue(phone.answer(phone.callPlugin(main, "xnSystem", "xnImageSave", "{\"content\":\"" + base64 + "\"}"), "ok").getBooleanValue("success"));
            assertEquals(1, saved(dcim));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/parcel.png";
            assertTrue(phone.answer(phone.callPlugin(main, "xnSystem", "xnImageSave", "{\"content\":\"" + url + "\"}"), "ok").getBooleanValue("success"));
            // The count is cumulative: 1 after the data URI and 2 after the HTTP download.
            assertEquals(2, saved(dcim));
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the port bound.
            server.stop(0);
        }
    }

    /**
     * Counts the non-empty files in dir named XNMedia_*.jpg. Zero-length files don't count, and a
     * null from listFiles (no folder, or unreadable) counts as 0.
     */
    private static int saved(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith("XNMedia_") && name.endsWith(".jpg"));
        int count = 0;
        for (File file : files == null ? new File[0] : files) {
            count += file.length() > 0 ? 1 : 0;
        }
        return count;
    }

    /** A real 8x8 PNG, as a page or a server hands it over. */
    private static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A new BufferedImage is all black, and ImageIO encodes it to valid PNG bytes that a
        // decoder accepts.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void xnGetLocationAnswersTheFixInGcj02() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = main();
        org.robolectric.shadows.ShadowLocationManager locations = org.robolectric.Shadows.shadowOf(
                (android.location.LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        // Location and the network provider are both turned on, so a request can use the network
        // provider that the fix below comes from.
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        List<String> answers = phone.callPlugin(main, "xnSystem", "xnGetLocation", "{}");
        phone.run(50);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        // the fix comes once the permission screen has granted the request and the listener is on
        assertTrue(phone.waitFor(() -> {
            // The fix is simulated again on every poll until an answer arrives, so one sent before
            // the listener is registered does no harm.
            locations.simulateLocation(fix);
            return !answers.isEmpty();
        }, 10000));
        // The location field is itself a JSON string, so it is parsed a second time.
        JSONObject location = JSON.parseObject(phone.answer(answers, "ok").getString("location"));
        // GCJ-02 shifts a fix in China by a few hundred metres
        assertEquals(30.2741, location.getDoubleValue("latitude"), 0.01);
        assertEquals(120.1551, location.getDoubleValue("longitude"), 0.01);
        // The latitude is within 0.01 degrees but not equal, which shows that 30.2741 was
        // converted rather than echoed back.
        assertFalse(30.2741 == location.getDoubleValue("latitude"));
    }
}
