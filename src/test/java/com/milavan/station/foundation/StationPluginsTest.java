/*
 * Drives the web-page plugins inside a fully started main activity, calling each plugin method
 * through Phone by module and method name. callPlugin returns a list that fills as the plugin
 * answers. Each answer starts with "ok:" or "err:", and successful downloads and saves put JSON
 * after that prefix. Local HTTP servers on free ports supply the files, pictures and clips.
 * gallery reads back what reached the media store, so saves are checked by their published entries
 * rather than by the answers alone.
 */
package com.milavan.station.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.Phone;
import com.milavan.netcom.activity.MainActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** station.foundation's plugins, registered by StationFoundation.registerWindVane, called through the bridge entry. */
@RunWith(RobolectricTestRunner.class)
public class StationPluginsTest {

    /**
     * A single Phone, writing to standard output, serves every call in a test.
     */
    private final Phone phone = new Phone(System.out);

    /**
     * Each call builds a new main activity with a page address and a hidden title bar, taken
     * through its whole setup, so plugins have a live container.
     */
    private MainActivity main() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.PARAMETER_URL, "http://127.0.0.1:1/h5/home.html")
                .putExtra(MainActivity.PARAMETER_HIDDEN_TITLE_BAR, true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Searches the view tree depth first for a TextView showing exactly the given text. A group is
     * searched child by child, and the first match ends the search.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void titleCallsReachTheMainContainersTitleBar() {
        MainActivity main = main();
        phone.callPlugin(main, "TitlebarModule", "setTitle", "{\"text\":\"包裹入库\",\"color\":\"#333333\"}");
        // The new title is only looked for after phone.run(50) has let pending work proceed.
        phone.run(50);
        assertTrue(shows(main.getWindow().getDecorView(), "包裹入库"));
    }

    @Test
    public void shareMenuHandsTextToTheSystemChooser() {
        MainActivity main = main();
        List<String> answers = phone.callPlugin(main, "TBSharedModule", "showSharedMenu", "{\"type\":\"text\",\"content\":\"取件码 1234\"}");
        phone.run(100);
        // The share goes to the system chooser, and the send intent wrapped inside it carries the
        // content as its text.
        Intent chooser = phone.otherIntents().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("取件码 1234", send.getStringExtra(Intent.EXTRA_TEXT));

        // A call without a type is expected to fail, so the test waits up to two seconds for any
        // answer and checks for the error prefix.
        List<String> none = phone.callPlugin(main, "TBSharedModule", "showSharedMenu", "{\"content\":\"x\"}");
        assertTrue(phone.waitFor(() -> !none.isEmpty(), 2000));
        assertTrue(none.get(0).startsWith("err:"));
    }

    @Test
    public void downloadSavesTheFileAndReportsItsPath() throws Exception {
        byte[] body = "station report".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back for the URL. The context
        // answers with status 200, the exact body length and the body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Storage read and write permissions are granted to the application before the
            // activity is built.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = main();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.txt";
            List<String> answers = phone.callPlugin(main, "FileDownload", "download", "{\"fileUrl\":\"" + url + "\"}");
            // The plugin can answer more than once, so the wait ends on any answer that mentions
            // completion or an error. The last answer is taken as the result.
            assertTrue(phone.waitFor(() -> answers.stream().anyMatch(a -> a.contains("complete") || a.startsWith("err:")), 10000));
            String last = answers.get(answers.size() - 1);
            assertTrue(last, last.startsWith("ok:"));
            // The three-character "ok:" prefix is cut off before parsing. The reported name and
            // the bytes at the reported local path must match what was served.
            JSONObject result = JSON.parseObject(last.substring(3));
            assertEquals("report.txt", result.getString("fileName"));
            assertEquals("station report", new String(Files.readAllBytes(new File(result.getString("localPath")).toPath()), StandardCharsets.UTF_8));
        } finally {
            // Stopping with a delay of 0 closes the server at once, even after a failed assertion.
            server.stop(0);
        }
    }

    /** A real 8x8 PNG, as a page or a server hands it over. */
    private static byte[] png() throws Exception {
        // A new TYPE_INT_RGB image is all black; ImageIO encodes it as PNG into memory.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Serves one context with status 200 and the whole body for every request under the path. The
     * caller must stop the server.
     */
    private static HttpServer serve(String path, byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The pictures the gallery lists (published: no longer pending), as folder/name and their size. */
    private static List<String> gallery(Context context) throws Exception {
        // Entries still pending are skipped. Each other picture is opened through the resolver and
        // read fully, so a zero-byte file is marked " (empty)".
        List<String> pictures = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // The null check covers a query that returns no cursor, which leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.IS_PENDING)) == 0) {
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                    int size;
                    try (InputStream in = resolver.openInputStream(uri)) {
                        size = in.readAllBytes().length;
                    }
                    // Each entry is the relative path, a slash, then the display name, for example
                    // "Pictures/CNStation/parcel.png".
                    pictures.add(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)) + "/"
                            + cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)) + (size > 0 ? "" : " (empty)"));
                }
            }
        }
        return pictures;
    }

    @Test
    public void saveImageWritesTheDecodedPictureIntoTheGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main();

        // The picture goes in as a data URL with unwrapped base64. The requested name has an "a/"
        // folder part, yet the expected gallery entry keeps only parcel.png under the app's
        // picture folder.
        String image = "data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP);
        List<String> answers = phone.callPlugin(main, "TBSharedModule", "saveImage", "{\"image\":\"" + image + "\",\"fileName\":\"a/parcel.png\"}");
        assertTrue(phone.waitFor(() -> !answers.isEmpty(), 5000));
        assertTrue(answers.get(0), answers.get(0).startsWith("ok:"));
        assertEquals(Collections.singletonList("Pictures/CNStation/parcel.png"), gallery(main));

        // a picture that is no data string is refused, and the page is told why
        List<String> bad = phone.callPlugin(main, "TBSharedModule", "saveImage", "{\"image\":\"parcel\"}");
        assertTrue(phone.waitFor(() -> !bad.isEmpty(), 5000));
        assertTrue(bad.get(0), bad.get(0).startsWith("err:") && bad.get(0).contains("errMsg"));
    }

    /** Saves the served clip through the page's saveVideo; its last answer must be a success, whose data it gives. */
    private JSONObject saveVideo(HttpServer server) {
        MainActivity main = main();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video/clip.mp4";
        List<String> answers = phone.callPlugin(main, "TBSharedModule", "saveVideo", "{\"url\":\"" + url + "\"}");
        // Earlier answers may be progress, so the wait ends on any answer naming a path or an
        // error, and only the last answer is checked.
        assertTrue(phone.waitFor(() -> answers.stream().anyMatch(a -> a.contains("path") || a.startsWith("err:")), 10000));
        String last = answers.get(answers.size() - 1);
        assertTrue(last, last.startsWith("ok:"));
        return JSON.parseObject(last.substring(3));
    }

    @Test
    public void saveVideoDownloadsTheClipIntoTheCameraFolder() throws Exception {
        byte[] clip = "clip-bytes".getBytes(StandardCharsets.UTF_8);
        HttpServer server = serve("/video/clip.mp4", clip);
        try {
            // the camera folder that a phone's camera app has made
            assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs());
            JSONObject result = saveVideo(server);
            // Success means type "done", a file directly inside DCIM/Camera, and the served bytes
            // in it.
            assertEquals("done", result.getString("type"));
            File saved = new File(result.getString("path"));
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), saved.getParentFile());
            assertEquals("clip-bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void saveVideoMakesTheCameraFolderOnAPhoneThatHasNone() throws Exception {
        HttpServer server = serve("/video/clip.mp4", "clip-bytes".getBytes(StandardCharsets.UTF_8));
        try {
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            // The folder must be missing at the start, so the saved path proves the plugin made
            // it.
            assertFalse(camera.exists());
            assertEquals(camera, new File(saveVideo(server).getString("path")).getParentFile());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void qrCodeWithoutALogoIsSavedToTheGallery() throws Exception {
        MainActivity main = main();
        // Without an icon URL, the QR code is still expected as exactly one JPEG under the app's
        // picture folder.
        List<String> qr = phone.callPlugin(main, "TBSharedModule", "saveQRCodeImage", "{\"url\":\"https://station.example/p/2\"}");
        assertTrue(phone.waitFor(() -> !qr.isEmpty(), 10000));
        assertTrue(qr.get(0), qr.get(0).startsWith("ok:"));
        List<String> saved = gallery(main);
        assertEquals(1, saved.size());
        assertTrue(saved.toString(), saved.get(0).startsWith("Pictures/CNStation/") && saved.get(0).endsWith(".jpg"));
    }

    @Test
    public void qrCodeAndMultiImageSavesGoToTheGallery() throws Exception {
        // An HttpServer context matches every path that begins with it, so logo.png, poster.png
        // and a.png all get the same PNG.
        HttpServer server = serve("/img/", png());
        try {
            MainActivity main = main();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
            List<String> qr = phone.callPlugin(main, "TBSharedModule", "saveQRCodeImage",
                    "{\"url\":\"https://station.example/p/1\",\"iconUrl\":\"" + base + "logo.png\"}");
            assertTrue(phone.waitFor(() -> !qr.isEmpty(), 10000));
            assertTrue(qr.get(0), qr.get(0).startsWith("ok:"));
            List<String> poster = phone.callPlugin(main, "TBSharedModule", "saveImageWithQRCode",
                    "{\"url\":\"https://station.example/p/1\",\"imageUrl\":\"" + base + "poster.png\",\"widthAndHeight\":4}");
            assertTrue(phone.waitFor(() -> !poster.isEmpty(), 10000));
            assertTrue(poster.get(0), poster.get(0).startsWith("ok:"));
            List<String> saved = gallery(main);
            // One picture comes from the QR code with its logo and one from the poster with its
            // code, so two gallery entries are expected.
            assertEquals(2, saved.size());
            assertTrue(saved.toString(), saved.get(0).startsWith("Pictures/CNStation/") && saved.get(1).endsWith(".jpg"));

            // Android creates the manifest's providers before the app starts; Robolectric leaves that to the test
            Robolectric.setupContentProvider(PicassoProvider.class);
            // The second entry has an empty URL, so one of the two downloads fails. The error
            // names 1 of 2 images as failed, yet the good one is still saved, making three gallery
            // entries.
            List<String> multi = phone.callPlugin(main, "TBSharedModule", "saveMultiImage", "[{\"url\":\"" + base + "a.png\"},{\"url\":\"\"}]");
            assertTrue(phone.waitFor(() -> !multi.isEmpty(), 10000));
            assertEquals("err:1/2张图片下载失败", multi.get(0));
            assertEquals(3, gallery(main).size());
        } finally {
            server.stop(0);
        }
    }
}
