/*
 * Drives AppUpdateHelper.handleUpdateAction with an OTA plan built in the test, a local gateway
 * server, and a local HTTP server that answers every path with the package bytes and records each
 * request URI. setUp names that server as the OSS endpoint and sets the offered version and file
 * key. Each test then sets an MD5 that matches or does not match. A match must open a
 * PackageInstaller session and clear the plan's status; a mismatch must open no session and leave
 * status 2. A plan carrying its upgrade info must survive Java serialization.
 */
package com.milavan.wenger_upgrade.upgrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.milavan.wenger_upgrade.WengerUpgrade;
import com.milavan.wenger_upgrade.upgrader.model.AppUpdateConfig;
import com.milavan.wenger_upgrade.upgrader.model.AppUpdateInfoResult;
import com.milavan.wenger_upgrade.upgrader.model.Credential;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;

/**
 * OTA plan from the device channel: package info from the gateway stand-in, an OSS presigned URL on
 * a local endpoint, download, MD5 check and the silent install.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateHelperTest {

    private static final byte[] PACKAGE = "netcom 99.0.0 plan package".getBytes(StandardCharsets.UTF_8);

    private GatewayServer gateway;
    private HttpServer oss;
    private Application app;
    /**
     * Appended on the server thread and read by the test; each request URI is followed by a
     * newline.
     */
    private final StringBuilder requested = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        oss = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The root context matches every path, so any presigned object URL receives the package.
        oss.createContext("/", exchange -> {
            requested.append(exchange.getRequestURI()).append('\n');
            exchange.sendResponseHeaders(200, PACKAGE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PACKAGE);
            }
        });
        oss.start();
        System.setProperty("gateway.otaOssEndpoint", "http://127.0.0.1:" + oss.getAddress().getPort());
        System.setProperty("gateway.otaVersion", "99.0.0");
        // The test later expects this key right after /netcom-ota/ in the request path.
        System.setProperty("gateway.otaFileKey", "package/netcom-99.0.0.apk");
        app = RuntimeEnvironment.getApplication();
        WengerUpgrade.init(app, "netcom");
    }

    @After
    public void tearDown() {
        for (String key : new String[]{"gateway.otaOssEndpoint", "gateway.otaVersion", "gateway.otaFileKey", "gateway.otaPackageMd5"}) {
            System.clearProperty(key);
        }
        oss.stop(0);
        gateway.stop();
    }

    @Test
    public void planPackageIsDownloadedCheckedAndInstalledSilently() throws Exception {
        System.setProperty("gateway.otaPackageMd5", md5(PACKAGE));

        // The plan id 2002 is the key under which the status checked below is stored.
        AppUpdateHelper.getInstance().handleUpdateAction(false, plan(2002));

        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // the session's result broadcast reports the plan installed; the gateway's answer clears its status
        waitFor(() -> !installer.getAllSessions().isEmpty()
                && UpdateStorageManager.getInstance().getUpdateStatus("2002") == -100);
        // The URL puts the bucket netcom-ota first in the path, then the file key, then the query
        // string.
        assertTrue(requested.toString().startsWith("/netcom-ota/package/netcom-99.0.0.apk?"));
        // The access key id in the query must come from the credentials the gateway issued.
        assertTrue(requested.toString().contains("OSSAccessKeyId=ota-access-key"));
    }

    @Test
    public void planPackageWithAnotherMd5IsNotInstalled() throws Exception {
        System.setProperty("gateway.otaPackageMd5", md5("another package".getBytes(StandardCharsets.UTF_8)));

        AppUpdateHelper.getInstance().handleUpdateAction(false, plan(2003));

        // Waiting for a request as well keeps the loop from ending before the download starts, and
        // getUpdating turning false marks the helper as done with the plan.
        waitFor(() -> requested.length() > 0 && !AppUpdateHelper.getInstance().getUpdating());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        // The mismatched plan is kept in storage with status 2 instead of being cleared.
        assertEquals(2, UpdateStorageManager.getInstance().getUpdateStatus("2003"));
    }

    @Test
    public void planWithItsUpgradeInfoSurvivesSerialization() throws Exception {
        AppUpdateConfig config = plan(2004);
        AppUpdateInfoResult info = new AppUpdateInfoResult();
        info.bucketName = "netcom-ota";
        info.credentials = new Credential("ota-access-key", "ota-secret", "2030-01-01T00:00:00Z", "ota-token");
        // Attaching the info and its Credential makes serialization cover the nested objects; any
        // of them that is not Serializable would make writeObject throw NotSerializableException.
        config.upgradeInfo = info;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(config);
        }
        AppUpdateConfig read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (AppUpdateConfig) in.readObject();
        }
        assertEquals(2004, read.planId);
        assertEquals("netcom-ota", read.upgradeInfo.bucketName);
        assertEquals("ota-access-key", read.upgradeInfo.credentials.accessKeyId);
    }

    /**
     * Builds a type 1 plan for app netcom with package id 7 and target 99.0.0, where only the plan
     * id differs between tests.
     */
    private static AppUpdateConfig plan(long planId) {
        AppUpdateConfig config = new AppUpdateConfig();
        config.type = 1;
        config.planId = planId;
        config.appId = "netcom";
        config.appPackageId = 7;
        config.targetVersion = "99.0.0";
        return config;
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
