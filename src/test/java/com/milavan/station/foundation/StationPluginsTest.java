package com.milavan.station.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.Phone;
import com.milavan.netcom.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** station.foundation's plugins, registered by StationFoundation.registerWindVane, called through the bridge entry. */
@RunWith(RobolectricTestRunner.class)
public class StationPluginsTest {

    private final Phone phone = new Phone(System.out);

    private List<String> call(Context context, String plugin, String action, String params) {
        List<String> answers = new ArrayList<>();
        assertTrue(phone.waitFor(() -> {
            answers.clear();
            return WVPluginManager.callPlugin(context, null, plugin, action, params,
                    (success, result, keepAlive) -> answers.add((success ? "ok:" : "err:") + result));
        }, 10000));
        return answers;
    }

    private MainActivity main() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.PARAMETER_URL, "http://127.0.0.1:1/h5/home.html")
                .putExtra(MainActivity.PARAMETER_HIDDEN_TITLE_BAR, true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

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
        call(main, "TitlebarModule", "setTitle", "{\"text\":\"包裹入库\",\"color\":\"#333333\"}");
        phone.run(50);
        assertTrue(shows(main.getWindow().getDecorView(), "包裹入库"));
    }

    @Test
    public void shareMenuHandsTextToTheSystemChooser() {
        MainActivity main = main();
        List<String> answers = call(main, "TBSharedModule", "showSharedMenu", "{\"type\":\"text\",\"content\":\"取件码 1234\"}");
        phone.run(100);
        Intent chooser = phone.otherIntents().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("取件码 1234", send.getStringExtra(Intent.EXTRA_TEXT));

        List<String> none = call(main, "TBSharedModule", "showSharedMenu", "{\"content\":\"x\"}");
        assertTrue(phone.waitFor(() -> !none.isEmpty(), 2000));
        assertTrue(none.get(0).startsWith("err:"));
    }

    @Test
    public void downloadSavesTheFileAndReportsItsPath() throws Exception {
        byte[] body = "station report".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = main();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.txt";
            List<String> answers = call(main, "FileDownload", "download", "{\"fileUrl\":\"" + url + "\"}");
            assertTrue(phone.waitFor(() -> answers.stream().anyMatch(a -> a.contains("complete") || a.startsWith("err:")), 10000));
            String last = answers.get(answers.size() - 1);
            assertTrue(last, last.startsWith("ok:"));
            JSONObject result = JSON.parseObject(last.substring(3));
            assertEquals("report.txt", result.getString("fileName"));
            assertEquals("station report", new String(Files.readAllBytes(new File(result.getString("localPath")).toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}
