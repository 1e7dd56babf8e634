/*
 * Runs a local HttpServer as the MTOP gateway and points the app at it through the mtop.gateway
 * system property. The server records the x-station-mock header of each request and answers with a
 * fixed success body. The test follows the Nav link to the mock entry screen and opens the header
 * editor. There it adds key x-station-mock with value inbound-7, then sends a request through the
 * MtopJsApi plugin and checks that the last recorded header carries that value.
 */
package com.milavan.netcom.activity.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.milavan.commonlibrary.navigation.nav.Nav;
import com.milavan.netcom.Phone;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The debug screens: the mock entry that the container's Nav link opens, and its MTOP header editor. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    private final Phone phone = new Phone(System.out);

    @Test
    public void navLinkOpensTheMockEntryWhoseHeaderEditorAddsAHeaderToMtopCalls() throws Exception {
        // a gateway that notes the header each call carries
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the property.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            // String.valueOf turns a missing header into the text "null", so requests without the
            // header are still recorded in order.
            seen.add(String.valueOf(exchange.getRequestHeaders().getFirst("x-station-mock")));
            byte[] body = "{\"api\":\"mtop.milavan.station.ping\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::调用成功\"],\"data\":{}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        gateway.start();
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + gateway.getAddress().getPort());
        try {
            // the link NetcomBaseWebActivity's (unbound) mock button follows
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(Nav.from(app).toUri("netcom://cnnetcom.com/mock"));
            phone.run(50);
            // The link Nav sent is taken as the last of otherIntents. resolveActivity then finds
            // the activity whose intent filter matches it, so the link can be started with an
            // explicit class.
            Intent link = phone.otherIntents().get(phone.otherIntents().size() - 1);
            // Android hands the link to the screen whose intent filter takes it
            ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
            app.startActivity(new Intent(link).setClassName(app, target.activityInfo.name));
            assertTrue(phone.waitFor(() -> phone.top() instanceof MockEnterActivity, 5000));
            assertTrue(phone.screenText().contains("当前环境为: 线上"));

            phone.tap("MTOP请求头");
            assertTrue(phone.waitFor(() -> phone.top() instanceof MtopHeaderSettingActivity, 5000));
            phone.tap("添加");
            phone.type("key", "x-station-mock");
            phone.type("value", "inbound-7");
            phone.tap("保存");
            assertTrue(phone.waitFor(() -> phone.top() instanceof MockEnterActivity, 5000));

            // The answer arrives later into the returned list, so the test waits up to 10 s for it
            // before reading the last recorded header.
            List<String> answers = phone.callPlugin(app, "MtopJsApi", "send", "{\"api\":\"mtop.milavan.station.ping\",\"v\":\"1.0\"}");
            assertTrue(phone.waitFor(() -> !answers.isEmpty(), 10000));
            assertEquals("inbound-7", seen.get(seen.size() - 1));
        } finally {
            // Stopping with delay 0 in finally frees the port even when an assertion fails.
            gateway.stop(0);
        }
    }
}
