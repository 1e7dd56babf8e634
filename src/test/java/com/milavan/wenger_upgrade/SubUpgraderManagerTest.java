/*
 * Runs a printer firmware OTA through WengerUpgrade with a local gateway server and a local HTTP
 * server that serves the firmware bytes. setUp publishes the gateway URL and the offered version,
 * download URL and MD5 as system properties before WengerUpgrade.init. The test saves a printer's
 * register info and registers a SubInstaller that records its calls. It then runs the check and
 * the OTA in that order, waiting for each step's effect. tearDown clears the OTA properties and
 * stops both servers.
 */
package com.milavan.wenger_upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milavan.wenger_init.manager.DevicesManager;
import com.milavan.wenger_upgrade.sub.OTAListener;
import com.milavan.wenger_upgrade.sub.SubInstaller;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;

/**
 * Printer firmware OTA through the printer wrappers and a registered SubInstaller.
 */
@RunWith(RobolectricTestRunner.class)
public class SubUpgraderManagerTest {

    /**
     * These bytes are both served for download and hashed for the advertised MD5.
     */
    private static final byte[] FIRMWARE = "printer firmware 99.0.0".getBytes(StandardCharsets.UTF_8);
    private static final String PRINTER_MAC = "AA:BB:CC:DD:EE:FF";

    private GatewayServer gateway;
    private HttpServer downloads;
    /**
     * Installer callbacks may run on other threads, so a copy-on-write list lets the test read
     * entries safely while they are being added.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        downloads = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        downloads.createContext("/firmware.bin", exchange -> {
            exchange.sendResponseHeaders(200, FIRMWARE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FIRMWARE);
            }
        });
        downloads.start();
        System.setProperty("gateway.otaVersion", "99.0.0");
        System.setProperty("gateway.otaPackageUrl", "http://127.0.0.1:" + downloads.getAddress().getPort() + "/firmware.bin");
        // The MD5 comes from the same bytes the server sends, so the check after download should
        // pass.
        System.setProperty("gateway.otaPackageMd5", md5(FIRMWARE));
        WengerUpgrade.init(RuntimeEnvironment.getApplication(), "netcom");
    }

    @After
    public void tearDown() {
        for (String key : new String[]{"gateway.otaVersion", "gateway.otaPackageUrl", "gateway.otaPackageMd5"}) {
            System.clearProperty(key);
        }
        downloads.stop(0);
        gateway.stop();
    }

    @Test
    public void printerFirmwareIsCheckedDownloadedAndInstalledThroughItsInstaller() throws Exception {
        // The printer is saved under its lowercase MAC, while initPrinterCheck below receives the
        // uppercase form.
        DevicesManager.saveDeviceRegisterInfo("BT-PRINTER", PRINTER_MAC.toLowerCase(), "printer-device-1", "secret");
        WengerUpgrade.registerPrinterInstaller(new SubInstaller() {
            @Override
            public boolean supportOTA(String type, String supplier, String model) {
                // Records the device triple; the test expects type PRINTER with the supplier and
                // model given to startPrinterCheck.
                calls.add("support " + type + " " + supplier + " " + model);
                return true;
            }

            @Override
            public void install(String type, String supplier, String model, String path, String version, OTAListener listener) {
                // isFile shows the downloaded package exists at the path handed over, and
                // reporting success through the listener ends the OTA.
                calls.add("install " + new File(path).isFile() + " " + version);
                listener.onResult(true, version, null);
            }

            @Override
            public String deviceVersion(String type, String supplier, String model) {
                // The device reports 1.0.0 against the offered 99.0.0, and the test expects the
                // check to find a new OTA.
                return "1.0.0";
            }
        });
        WengerUpgrade.initPrinterCheck(PRINTER_MAC);

        List<String> results = new CopyOnWriteArrayList<>();
        // The arguments are joined as "newOta force", so "true false" means an update exists and
        // is not forced.
        WengerUpgrade.startPrinterCheck("HPRT", "HM-A300", (newOta, force, message) -> results.add(newOta + " " + force));
        waitFor(() -> !results.isEmpty());
        assertEquals("true false", results.get(0));
        assertEquals("support PRINTER HPRT HM-A300", calls.get(0));

        WengerUpgrade.startPrinterOTA("HPRT", "HM-A300");
        waitFor(() -> calls.size() > 1);
        assertEquals("install true 99.0.0", calls.get(1));
    }

    /**
     * Polls for up to 20 seconds: it idles the main looper so posted callbacks run, tests the
     * condition, and sleeps 50 ms between tries.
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
     * Lowercase hex MD5, two digits per byte, giving 32 characters.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
