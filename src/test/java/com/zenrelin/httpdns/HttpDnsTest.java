/*
 * Tests HttpDns against an in-process server that acts as the HTTP-DNS endpoint and signs each
 * JSON reply. The server's host and port reach the client through the httpdns.server and
 * httpdns.port system properties, which are set once before any test. Static volatile fields let a
 * test change the reply's ttl, HTTP status and errno, and tearDown restores them along with the
 * client's stop flag and fail count. Each test sleeps for over a second first to stay under the
 * client's rate limit, then checks caching by ttl, failure events, and the stop caused by an
 * errno.
 */
package com.zenrelin.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * HttpDns against a small HTTP-DNS server on 127.0.0.1 that resolves the posted names with the
 * JDK's resolver.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    private static HttpServer server;
    /**
     * Counts the requests that reach the server, so a test can tell a cached answer from a fresh
     * fetch.
     */
    private static final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because the server thread reads these values while the test thread sets them.
     */
    private static volatile int ttl = 60;
    private static volatile int status = 200;
    /**
     * When non-null, it is added to the reply as a numeric errno.
     */
    private static volatile String errno;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 picks a free port, which is read back for the httpdns.port property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/multi_dns_resolve", HttpDnsTest::resolve);
        server.start();
        System.setProperty("httpdns.server", "127.0.0.1");
        System.setProperty("httpdns.port", String.valueOf(server.getAddress().getPort()));
    }

    /** Answers {"dns":[{host, ttl, port, ips:[{ip, spdy}]}]} and signs it in the "hdns" header. */
    private static void resolve(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        // The request body lists one host name per line.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            JSONArray dns = new JSONArray();
            for (String name : body.split("\n")) {
                JSONArray ips = new JSONArray();
                try {
                    // Only IPv4 addresses are returned. A name that fails to resolve gets an empty
                    // ips array but still gets an entry.
                    for (InetAddress address : InetAddress.getAllByName(name)) {
                        if (address instanceof Inet4Address) {
                            ips.put(new JSONObject().put("ip", address.getHostAddress()).put("spdy", 0));
                        }
                    }
                } catch (UnknownHostException e) {
                    // answered with no address
                }
                dns.put(new JSONObject().put("host", name).put("ttl", ttl).put("port", 80).put("ips", ips));
            }
            JSONObject reply = new JSONObject().put("dns", dns);
            if (errno != null) {
                reply.put("errno", Long.parseLong(errno));
            }
            answer = reply.toString();
            String query = exchange.getRequestHeaders().getFirst("hdns");
            // The hdns request header picks the signature: a header starting with v=2.0 uses
            // HttpDnsBlockBox's checksum, and any other uses a lower-case hex MD5 of the body.
            // %032x pads it with zeros to 32 digits when the digest starts with zero bits.
            String mc = query.startsWith("v=2.0") ? HttpDnsBlockBox.getInstance().getCheckSum(answer)
                    : String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(answer.getBytes(StandardCharsets.UTF_8))));
            exchange.getResponseHeaders().add("hdns", "mc=" + mc);
        } catch (Exception e) {
            // Wrapping the JSON and digest errors lets them pass through a handler that may throw
            // only IOException.
            throw new IOException(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // The chosen status is sent with the full body, so a 500 still carries a normal-looking
        // answer.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        Thread.sleep(1100); // the client sends at most 10 requests a second
        HttpDns.getInstance().setHttpDnsContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Restores the server defaults and the client's service state for the next test.
        ttl = 60;
        status = 200;
        errno = null;
        HttpDns.getInstance().setStopHttpDns(false);
        HttpDnsArgs.getInstance().setFailCountZero();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, without idling any looper.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void answerIsCachedReusedWithinTtlAndRefreshedAfter() throws Exception {
        // With a 2-second ttl, a lookup 300 ms later uses the cache, and one after about 2.3 s
        // finds the entry expired.
        ttl = 2;
        HttpDns dns = HttpDns.getInstance();
        dns.setHosts(new ArrayList<>(Collections.singletonList("localhost")));
        // setHosts starts the fetch, and getIpByHttpDns returns null until the answer arrives.
        await(() -> dns.getIpByHttpDns("localhost") != null);
        assertEquals("127.0.0.1", dns.getIpByHttpDns("localhost"));

        int sent = requests.get();
        assertEquals("127.0.0.1", dns.getIpByHttpDns("localhost"));
        Thread.sleep(300);
        // No request was sent for the lookup that the cache answered.
        assertEquals(sent, requests.get());

        Thread.sleep(2000);
        assertEquals("127.0.0.1", dns.getIpByHttpDns("localhost")); // expired: still answered, and asked again
        await(() -> requests.get() > sent);
    }

    @Test
    public void failedRequestsAreReportedAndErrno1201StopsTheService() throws Exception {
        List<DnsEvent> events = new CopyOnWriteArrayList<>();
        HttpDns dns = HttpDns.getInstance();
        // The listener is a method reference and is removed at the end through ManagerListener.
        HttpDnsEventListener listener = events::add;
        dns.addListener(listener);
        status = 500;
        // A 500 status makes the request fail, and the first event is DNSFAIL with user data
        // starting with "Exception:".
        dns.httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
        await(() -> !events.isEmpty());
        assertEquals(MessageType.DNSFAIL, events.get(0).getMessageType());
        assertTrue(events.get(0).getUserData().startsWith("Exception:"));

        // Waits past the rate limit before the second request.
        Thread.sleep(1100);
        status = 200;
        // An errno of 1201 in an otherwise normal reply turns canClientService false, and after
        // that lookups return null.
        errno = "1201";
        dns.httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
        await(() -> !HttpDnsArgs.getInstance().canClientService());
        assertEquals(null, dns.getIpByHttpDns("localhost"));
        ManagerListener.getInstance().deleteHttpDnsEventListener(listener);
    }
}
