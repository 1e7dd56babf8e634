/*
 * Runs HttpFetcher against a local JDK HttpServer with three routes. /auth redirects with err_code
 * and messageid in the query, /hop redirects plainly to /token, and /token echoes the X-App
 * request header. The first test checks that an error-code redirect becomes a JSON result and that
 * a plain redirect is followed. The second checks that CarrierConfigReader returns the given
 * default unless a system property supplies a value.
 */
package com.mobile.auth.http;

import static org.junit.Assert.assertEquals;

import com.mobile.auth.cmcc.CarrierConfigReader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // base is assigned after start() but before any request, so the Location built inside each
        // handler points at the bound port.
        server.createContext("/auth", ex -> {
            ex.getResponseHeaders().add("Location", base + "/result?messageid=m42&err_code=-5");
            // A length of -1 sends the 302 with no body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/hop", ex -> {
            ex.getResponseHeaders().add("Location", base + "/token");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/token", ex -> {
            // The reply shows whether X-App arrived: it holds the header's value, or null when the
            // header is absent.
            byte[] body = ("token-for-" + ex.getRequestHeaders().getFirst("X-App")).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void redirectWithErrorCodeBecomesJsonAndPlainRedirectIsFollowed() throws Exception {
        JSONObject err = new JSONObject(new HttpFetcher().fetchHttp(base + "/auth", null, null));
        // code and data come from err_code and messageid in the redirect query, and msg is the
        // text the fetcher pairs with code -5.
        assertEquals("-5", err.getString("code"));
        assertEquals("(-5)当前省分暂不支持取号", err.getString("msg"));
        assertEquals("m42", err.getString("data"));

        java.util.HashMap<String, String> headers = new java.util.HashMap<>();
        headers.put("X-App", "a1");
        // headers go to the first request only; the redirect is fetched without them
        assertEquals("token-for-null", new HttpFetcher().fetchHttp(base + "/hop", headers, null));
        // Requested directly, the same header map reaches the server.
        assertEquals("token-for-a1", new HttpFetcher().fetchHttp(base + "/token", headers, null));
    }

    @Test
    public void carrierConfigFallsBackToGivenTypeWhenUnreadable() {
        // With the property cleared, the reader returns the default passed in, here 3.
        System.clearProperty("mobile.auth.config.value");
        assertEquals(3, CarrierConfigReader.getSdkIntConfig(RuntimeEnvironment.getApplication(), 3));
        System.setProperty("mobile.auth.config.value", "7");
        try {
            assertEquals(7, CarrierConfigReader.getSdkIntConfig(RuntimeEnvironment.getApplication(), 3));
        } finally {
            // Cleared in finally so the value cannot leak into other tests.
            System.clearProperty("mobile.auth.config.value");
        }
    }
}
