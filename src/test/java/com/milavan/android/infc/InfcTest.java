/*
 * Drives Infc through a Wi-Fi connection, a SIM link and a portal refusal, all against local
 * servers on 127.0.0.1. startPeers runs once for the class: it starts the gateway, an HTTP portal
 * and the Cabinet WebSocket server, and publishes their addresses in system properties. The
 * servers and portalToken are shared by every test, so setUp resets the token and initialises the
 * Infc singleton again each time. Callbacks put their results into BlockingQueues, and take waits
 * for them, so the test thread checks results that arrive on network threads.
 */
package com.milavan.android.infc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.infc.network.NFCERROR;
import com.milavan.android.infc.nfc.callback.SimRequestCallback;
import com.milavan.android.infc.nfc.callback.SocketRequestCallback;
import com.milavan.android.infc.nfc.model.NFCHttpRequest;
import com.milavan.android.infc.nfc.model.NFCHttpResponse;
import com.milavan.android.infc.nfc.model.SimSendRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import gateway.GatewayServer;
import mtopsdk.mtop.intf.Mtop;

/**
 * The Wi-Fi link to a cabinet: the portal is a JDK HttpServer, the cabinet's socket a Java-WebSocket
 * server and MTOP the gateway stand-in, all on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class InfcTest {

    /**
     * connect is given this SSID and joinCabinetWifi reports it as the current network, so the two
     * must match.
     */
    private static final String SSID = "CABINET-C001";
    /** What the gateway's answers hand out for getWifiAuthToken2 and getTokenV2. */
    private static final String WIFI_TOKEN = "wifi-auth-token";
    /**
     * Cabinet.onOpen accepts a handshake only if its query starts with this token.
     */
    private static final String SOCKET_TOKEN = "cabinet-socket-token";

    /**
     * Started once in startPeers and stopped in stopPeers; all tests share it.
     */
    private static GatewayServer gateway;
    private static HttpServer portal;
    private static Cabinet cabinet;
    /** The token the portal takes as authenticated. */
    private static volatile String portalToken = WIFI_TOKEN;

    /** The cabinet's socket: takes the login token, answers each request, pushes registered actions. */
    static class Cabinet extends WebSocketServer {
        /**
         * A concurrent set, because the server's thread adds to it while the test thread polls it.
         */
        final Set<String> registered = ConcurrentHashMap.newKeySet();
        /**
         * Holds the close reason of each connection; the test takes from it to wait for a close.
         */
        final BlockingQueue<String> closed = new LinkedBlockingQueue<>();

        Cabinet(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            // The resource descriptor is the path and query of the handshake; for example
            // "/api?token=cabinet-socket-token&cabinetNo=C001" passes both checks.
            String query = handshake.getResourceDescriptor();
            if (!query.startsWith("/api?token=" + SOCKET_TOKEN + "&") || !query.contains("cabinetNo=C001")) {
                // A rejected connection is closed with the policy-violation code 1008 and the
                // reason "bad token".
                conn.close(CloseFrame.POLICY_VALIDATION, "bad token");
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JSONObject frame = JSON.parseObject(message);
            // A registration frame gets no reply; it only records the action so that pushes can be
            // checked.
            if (frame.getBooleanValue("register")) {
                registered.add(frame.getString("action"));
                return;
            }
            JSONObject reply = new JSONObject();
            reply.put("type", 0);
            // The reply carries the request's requestId back; getLongValue gives 0 when the field
            // is absent. Type 0 marks a reply, while push uses type 1.
            reply.put("requestId", frame.getLongValue("requestId"));
            // Only "open.box" succeeds: data "A12" gives "box A12 opened", and any other action
            // gives isSuccess false with "unknown action".
            boolean known = "open.box".equals(frame.getString("action"));
            reply.put("isSuccess", known);
            reply.put("msg", known ? "box " + frame.getString("data") + " opened" : "unknown action");
            conn.send(reply.toJSONString());
        }

        /**
         * Sends a type 1 frame to every open connection; the client chooses a callback by the
         * action field.
         */
        void push(String action, String msg) {
            JSONObject push = new JSONObject();
            push.put("type", 1);
            push.put("action", action);
            push.put("isSuccess", true);
            push.put("msg", msg);
            broadcast(push.toJSONString());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            // A null reason is stored as "" because LinkedBlockingQueue rejects null elements.
            closed.add(reason == null ? "" : reason);
        }

        /**
         * Errors are ignored here; a failed exchange shows up as a timeout in take.
         */
        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }

    @BeforeClass
    public static void startPeers() throws Exception {
        // Port 0 lets the system pick a free port, so runs on the same machine do not clash.
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The lease endpoint always succeeds, whatever the query.
        portal.createContext("/portal/api/temp", exchange -> answer(exchange, "{\"success\":true,\"message\":\"lease 600\"}"));
        // Auth succeeds only when the query is exactly "token=" plus the current portalToken; any
        // other token gets the "Not Authenticated" refusal.
        portal.createContext("/portal/api/auth", exchange -> answer(exchange,
                exchange.getRequestURI().getQuery().equals("token=" + portalToken) ? "{\"success\":true}"
                        : "{\"success\":false,\"errorMsg\":\"Not Authenticated\"}"));
        portal.start();
        System.setProperty("infc.portal", "http://127.0.0.1:" + portal.getAddress().getPort());
        int port;
        // Binding a throwaway ServerSocket to port 0 finds a free port; it is closed again so the
        // Cabinet can bind that port, and setReuseAddr lets it bind right after the close.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        cabinet = new Cabinet(port);
        cabinet.setReuseAddr(true);
        // start runs the server on its own thread and returns at once.
        cabinet.start();
        System.setProperty("infc.socket.host", "127.0.0.1");
        System.setProperty("infc.socket.port", String.valueOf(port));
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        // The Content-Length sent is the UTF-8 byte count, not the character count; closing the
        // body stream ends the exchange.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @AfterClass
    public static void stopPeers() throws Exception {
        cabinet.stop();
        portal.stop(0);
        gateway.stop();
    }

    private Application app;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // portalRefusalIsReportedToTheCallback changes the token, so it is reset before each test.
        portalToken = WIFI_TOKEN;
        // Infc is a singleton, so each test initialises it again with the current application.
        Infc.getInstance().init(app);
    }

    private void joinCabinetWifi() {
        // Makes WifiManager report the cabinet's SSID as the current connection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    private static <T> T take(BlockingQueue<T> queue) throws InterruptedException {
        // Waits up to 30 seconds; a null result means the wait timed out, and the test fails.
        T value = queue.poll(30, TimeUnit.SECONDS);
        assertTrue("timed out", value != null);
        return value;
    }

    @Test
    public void joinsWifiConnectsSendsMessageGetsPushAndCloses() throws Exception {
        BlockingQueue<InfcReponse> connected = new LinkedBlockingQueue<>();
        // connect is called before the phone joins the network; the result arrives only after the
        // broadcast that follows.
        Infc.getInstance().connect(Mtop.instance(app), "C001", "u1", SSID, connected::add);

        // the phone joins the cabinet's open network, as the system then broadcasts it
        joinCabinetWifi();
        Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(joined);
        // Idling the main looper delivers the broadcast to receivers that run on it.
        shadowOf(Looper.getMainLooper()).idle();

        InfcReponse reponse = take(connected);
        assertTrue(reponse.msg, reponse.isSuccess);

        BlockingQueue<NFCHttpResponse> pushes = new LinkedBlockingQueue<>();
        Infc.getInstance().registerAction("box.closed", pushes::add);
        // Waits up to 10 seconds for the registration frame to reach the cabinet, so the later
        // push is not sent before the action is registered.
        long end = System.currentTimeMillis() + 10000;
        while (!cabinet.registered.contains("box.closed") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        // Both outcomes go into one queue, and each check casts the entry to the type it expects.
        SocketRequestCallback toQueue = new SocketRequestCallback() {
            @Override
            public void success(NFCHttpResponse response) {
                replies.add(response);
            }

            @Override
            public void faield(Exception ex) {
                replies.add(ex);
            }
        };
        NFCHttpRequest open = new NFCHttpRequest();
        open.action = "open.box";
        open.data = "A12";
        Infc.getInstance().sendMessage(open, toQueue);
        NFCHttpResponse reply = (NFCHttpResponse) take(replies);
        assertEquals("box A12 opened", reply.msg);
        // The 5 ms pause gives the second request a different id from the first.
        Thread.sleep(5); // request ids are the send time in ms
        NFCHttpRequest unknown = new NFCHttpRequest();
        unknown.action = "melt.box";
        Infc.getInstance().sendMessage(unknown, toQueue);
        // A reply with isSuccess false reaches faield, and its msg becomes the exception message.
        assertEquals("unknown action", ((Exception) take(replies)).getMessage());

        // No callback is registered for "box.opened", so the pushes queue gets only the
        // "box.closed" push.
        cabinet.push("box.opened", "nobody listens");
        cabinet.push("box.closed", "A12");
        assertEquals("A12", take(pushes).msg);

        Infc.getInstance().closeMessage();
        // Waiting for the cabinet to see the close makes sure the socket is gone before
        // getWebsocket is checked.
        take(cabinet.closed);
        assertNull(Infc.getInstance().getWebsocket());
    }

    @Test
    public void simLinkTakesTheCabinetTokenAndPostsWithIt() throws Exception {
        BlockingQueue<InfcReponse> connected = new LinkedBlockingQueue<>();
        // The SIM link needs no Wi-Fi; its token comes from the gateway through MTOP.
        Infc.getInstance().simConnect(Mtop.instance(app), "session-1", "C001", "app-key", connected::add);
        assertTrue(take(connected).isSuccess);

        BlockingQueue<NFCHttpResponse> posted = new LinkedBlockingQueue<>();
        SimSendRequest request = new SimSendRequest();
        request.cabinetNo = "C001";
        request.data = "A12";
        Infc.getInstance().simSendMessage(Mtop.instance(app), request, new SimRequestCallback() {
            @Override
            public void success(NFCHttpResponse response) {
                posted.add(response);
            }

            @Override
            public void faield(Exception ex) {
            }
        });
        assertTrue(take(posted).isSuccess);
        // simSendMessage fills request.token with the cabinet token that the gateway handed out.
        assertEquals("cabinet-sim-token", request.token);
    }

    @Test
    public void portalRefusalIsReportedToTheCallback() throws Exception {
        // The phone is already on the cabinet network, and the portal now expects a different
        // token, so the auth check fails.
        joinCabinetWifi();
        portalToken = "another-token";
        BlockingQueue<InfcReponse> connected = new LinkedBlockingQueue<>();
        Infc.getInstance().connect(Mtop.instance(app), "C001", "u1", SSID, connected::add);

        InfcReponse reponse = take(connected);
        assertFalse(reponse.isSuccess);
        // The refusal is reported as WIFI_CHECK_ERROR, and no socket is opened.
        assertEquals(NFCERROR.WIFI_CHECK_ERROR.getCode(), reponse.code);
        assertNull(Infc.getInstance().getWebsocket());
    }
}
