/*
 * Exercises the app self-upgrade path of WengerUpgrade with a local gateway server and a local
 * HTTP server that serves the package. setUp makes the running-task list report MainActivity on
 * top, then calls init, setShowUpgradeDialog and initCheck. Each test sets the offered version and
 * MD5 through system properties and starts a timing or manual check. A good download must end in
 * an install intent, and an MD5 mismatch must start nothing. An installed version must only
 * produce a toast, and a missing file's retries must leave no loading dialog showing.
 */
package com.milavan.wenger_upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.milavan.android.updatemanager.UpdateUtils;
import com.milavan.wenger_base.config.IOTAppConfig;
import com.milavan.wenger_upgrade.upgrader.UpdateStorageManager;
import com.milavan.wenger_upgrade.view.CCLoadingView;
import com.milavan.wenger_upgrade.view.UpgraderDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;

/**
 * App self-upgrade as XoneHelper starts it: WengerUpgrade.init, initCheck and the timing check, the
 * dialog MainActivity allows, a download from a local server, MD5 check and the install intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgraderManagerTest {

    /**
     * The class name reported by the fake top task, which startTimingCheck also receives.
     */
    private static final String TARGET = "com.milavan.netcom.activity.MainActivity";
    private static final byte[] PACKAGE = "netcom 99.0.0 package".getBytes(StandardCharsets.UTF_8);

    private GatewayServer gateway;
    private HttpServer downloads;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        downloads = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        downloads.createContext("/netcom.apk", exchange -> {
            exchange.sendResponseHeaders(200, PACKAGE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PACKAGE);
            }
        });
        downloads.start();
        System.setProperty("gateway.otaPackageUrl", "http://127.0.0.1:" + downloads.getAddress().getPort() + "/netcom.apk");

        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Code that reads the running tasks sees TARGET in this app's package as the top activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), TARGET);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        WengerUpgrade.init(app, "netcom");
        // Gives WengerUpgrade an activity to show dialogs on; any install intent is read back from
        // this activity's shadow.
        WengerUpgrade.setShowUpgradeDialog(activity, true);
        WengerUpgrade.initCheck();
    }

    @After
    public void tearDown() {
        // Stops the periodic check so it cannot fire while the next test runs.
        WengerUpgrade.cancelTimingCheck();
        for (String key : new String[]{"gateway.otaVersion", "gateway.otaPackageUrl", "gateway.otaPackageMd5"}) {
            System.clearProperty(key);
        }
        downloads.stop(0);
        gateway.stop();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        System.setProperty("gateway.otaVersion", "99.0.0");
        System.setProperty("gateway.otaPackageMd5", md5(PACKAGE));

        // 3 * 3600 * 1000 = 10,800,000 ms, a three-hour interval; the test waits only for the
        // dialog the check brings up.
        WengerUpgrade.startTimingCheck(TARGET, 3 * 3600 * 1000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgraderDialog && ShadowDialog.getLatestDialog().isShowing());
        ((UpgraderDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();

        Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so a one-element array keeps the intent it
        // polled.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The package is handed over as a content URI under this provider authority.
        assertEquals("com.milavan.station.netcom.interactProvider", started[0].getData().getAuthority());
        // The download is stored under the download directory on external storage, named from the
        // package MD5 followed by _1.
        File apk = new File(android.os.Environment.getExternalStorageDirectory(),
                UpdateUtils.getDownloadDirectory(app) + "/" + md5(PACKAGE) + "_1");
        assertTrue(apk.isFile());
        // The record for plan 1001 must hold status 4 after the handoff.
        assertEquals(4, UpdateStorageManager.getInstance().getUpdateStatus("1001"));
    }

    @Test
    public void packageWithAnotherMd5IsRefused() throws Exception {
        System.setProperty("gateway.otaVersion", "99.0.0");
        // The advertised MD5 belongs to other bytes, so it cannot match what the server returns.
        System.setProperty("gateway.otaPackageMd5", md5("another package".getBytes(StandardCharsets.UTF_8)));

        WengerUpgrade.startTimingCheck(TARGET, 3 * 3600 * 1000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgraderDialog && ShadowDialog.getLatestDialog().isShowing());
        ((UpgraderDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();

        // The file is named from the advertised MD5, although its content differs.
        File apk = new File(android.os.Environment.getExternalStorageDirectory(),
                UpdateUtils.getDownloadDirectory(app) + "/" + md5("another package".getBytes(StandardCharsets.UTF_8)) + "_1");
        // the failed plan's record is deleted, not kept
        waitFor(() -> apk.isFile() && UpdateStorageManager.getInstance().getUpdateStatus("1001") == -100);
        // One more idle runs any work still queued before checking that no install intent was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theInstalledVersionIsNotOffered() throws Exception {
        // Offering the app's own version name must lead to the up-to-date toast instead of a
        // dialog.
        System.setProperty("gateway.otaVersion", IOTAppConfig.getVersionName());

        WengerUpgrade.startCheck(true);
        waitFor(() -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was ever created, or the latest one is not showing.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void aFailedDownloadLeavesNoLoadingOverlayBehindItsRetries() throws Exception {
        System.setProperty("gateway.otaVersion", "99.0.0");
        System.setProperty("gateway.otaPackageMd5", md5("missing package".getBytes(StandardCharsets.UTF_8)));
        // No context is registered for this path, so the JDK server answers 404 and every download
        // attempt fails.
        System.setProperty("gateway.otaPackageUrl", "http://127.0.0.1:" + downloads.getAddress().getPort() + "/missing.apk");

        WengerUpgrade.startTimingCheck(TARGET, 3 * 3600 * 1000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgraderDialog && ShadowDialog.getLatestDialog().isShowing());
        ((UpgraderDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();

        // More than one CCLoadingView shown means at least one retry ran; none may still be
        // showing at the end.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CCLoadingView).count() > 1
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CCLoadingView && d.isShowing()));
    }

    /**
     * Polls for up to 20 seconds, idling the main looper before each test of the condition and
     * sleeping 50 ms between tries.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Lowercase hex MD5, two digits per byte.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
