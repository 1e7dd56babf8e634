/*
 * Checks LogTaskHelper.uploadLog against an in-process HTTP server that answers as the OSS
 * endpoint. Each test writes a dated log file into the netcom cache log directory, fills
 * LogActionParams and calls uploadLog. The first test expects one PUT whose body unzips to a
 * single entry named after params.fileName, then false and no request for a day with no file. The
 * second expects false and no leftover zip when the OSS info string is empty.
 */
package com.milavan.wenger_log.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.WengerBase;
import com.milavan.wenger_base.utils.DateTimeUtils;
import com.milavan.wenger_base.utils.FileUtils;
import com.milavan.wenger_log.XLogInitializer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The day's log file, zipped, PUT to a local OSS endpoint with the credentials the server hands out. */
@RunWith(RobolectricTestRunner.class)
public class LogTaskHelperTest {

    @Test
    public void uploadsTheDaysLogFileAndFailsWhenItIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WengerBase.init(app);
        // The file name is this instant formatted as yyyy-MM-dd by DateTimeUtils, so the helper
        // finds it only if it formats params.date the same way.
        long date = 1700000000000L;
        // the context WBasic kept (the first one it was initialised with) is where the helper looks
        File dir = XLogInitializer.getInternalCacheLogDirectory(WBasic.getContext(), "netcom");
        FileUtils.writeToFile(new File(dir, DateTimeUtils.longToString(date, "yyyy-MM-dd") + ".txt").getPath(), "the day's log");

        // The handler runs on the server's own thread, so each captured request is passed through
        // a blocking queue that the test polls with a timeout.
        BlockingQueue<String[]> puts = new LinkedBlockingQueue<>();
        HttpServer oss = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        oss.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                // Drains the whole request body before replying, so the zip is complete when it is
                // unzipped.
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            // Each record holds the method, the path, the Host header and the unzipped body as
            // name=content.
            puts.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Host"), unzip(body.toByteArray())});
            exchange.getResponseHeaders().add("ETag", "\"etag\"");
            exchange.getResponseHeaders().add("x-oss-request-id", "req-1");
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        oss.start();
        try {
            JSONObject ossInfo = new JSONObject();
            // The endpoint is built from the port the server actually bound.
            ossInfo.put("endpoint", "http://127.0.0.1:" + oss.getAddress().getPort());
            ossInfo.put("bucketName", "device-logs");
            ossInfo.put("accessKeyId", "sts-ak");
            ossInfo.put("accessKeySecret", "sts-sk");
            ossInfo.put("securityToken", "sts-token");
            ossInfo.put("expiredAtMills", "2099-01-01T00:00:00Z");
            LogActionParams params = new LogActionParams();
            params.appId = "netcom";
            params.date = date;
            params.fileName = "netcom.log";
            params.ossFileName = "logs/device/netcom.zip";
            params.ossInfoStr = ossInfo.toJSONString();

            assertTrue(LogTaskHelper.uploadLog(params));
            String[] put = puts.poll(5, TimeUnit.SECONDS);
            assertEquals("PUT", put[0]);
            // The bucket may appear in the Host header or as a path segment, so Host and path are
            // joined before searching for it, while the object key must end the path.
            assertTrue(put[1] + " " + put[2], (put[2] + put[1]).contains("device-logs") && put[1].endsWith("/logs/device/netcom.zip"));
            assertEquals("netcom.log=the day's log", put[3]);

            // no log for that day: nothing is sent
            params.date = date + 24 * 3600 * 1000L;
            assertFalse(LogTaskHelper.uploadLog(params));
            assertTrue(puts.isEmpty());
        } finally {
            oss.stop(0);
        }
    }

    @Test
    public void noUploadInfoFailsAndLeavesNoZipBehind() throws Exception {
        WengerBase.init(RuntimeEnvironment.getApplication());
        long date = 1700000000000L;
        File dir = XLogInitializer.getInternalCacheLogDirectory(WBasic.getContext(), "netcom");
        File log = new File(dir, DateTimeUtils.longToString(date, "yyyy-MM-dd") + ".txt");
        FileUtils.writeToFile(log.getPath(), "the day's log");
        LogActionParams params = new LogActionParams();
        params.appId = "netcom";
        params.date = date;
        params.fileName = "netcom.log";
        params.ossFileName = "logs/device/netcom.zip";
        // An empty string gives the helper no endpoint or credentials, so the call must fail.
        params.ossInfoStr = "";

        assertFalse(LogTaskHelper.uploadLog(params));
        // The zip would sit beside the log with .zip appended, and it must not remain after the
        // failure.
        assertFalse(new File(log.getPath() + ".zip").exists());
    }

    /**
     * Reads only the first entry and returns its name, "=", and its content as UTF-8, for example
     * "netcom.log=the day's log".
     */
    private static String unzip(byte[] zip) throws java.io.IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return entry.getName() + "=" + new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
