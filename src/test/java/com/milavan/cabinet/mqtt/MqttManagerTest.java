/*
 * Runs MqttManager against an in-process Moquette broker, started fresh on a free local port for
 * each test, with a Paho client playing the back end. An interceptor records the manager's CONNECT
 * so the test can recheck the signed client id, user name and password. await() spins the
 * Robolectric main looper while it polls a condition, so callbacks posted to the main thread get
 * to run. The tests cover the RPC round trip, ignoring other topics, sendMessage, disconnect
 * timing, and the error codes for sending while disconnected or connecting twice.
 */
package com.milavan.cabinet.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** MqttManager against a local Moquette broker on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MqttManagerTest {

    private static final String PRODUCT_KEY = "pk1";
    private static final String DEVICE = "cabinet01";
    private static final String SECRET = "secret01";

    private Server broker;
    private String url;
    /**
     * Set from the broker's thread and read by the test thread, hence atomic.
     */
    private final AtomicReference<InterceptConnectMessage> connect = new AtomicReference<>();

    @Before
    public void startBroker() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port, and the socket is closed before the broker
        // binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        // WebSockets and persistence are off, so the broker opens only the one TCP port and keeps
        // its state in memory.
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                // Only the manager's connection is kept; the back-end client also connects and
                // would otherwise overwrite it. The manager's id begins with client01, followed by
                // the signing suffix.
                if (msg.getClientID().startsWith("client01")) {
                    connect.set(msg);
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        url = "tcp://127.0.0.1:" + port;
    }

    @After
    public void stopBroker() {
        broker.stopServer();
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper first each time so callbacks posted
     * there run; a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Connects the manager to the broker and waits until it is connected. */
    private static void connectAndWait(MqttManager manager) throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag that the lambda below reads.
        final boolean[] connected = {false};
        manager.connect(DEVICE, SECRET, new MqttActionCallback() {
            @Override
            public void onSuccess() {
                connected[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A reported connect failure becomes an AssertionError thrown from the callback.
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> connected[0]);
    }

    @Test
    public void connectsSignedSubscribesAndRepliesToRpc() throws Exception {
        MqttManager manager = new MqttManager(PRODUCT_KEY, "client01", url, null, "test");
        BlockingQueue<MqttResponse> received = new LinkedBlockingQueue<>();
        // The listener records each request and returns the reply that the manager sends back.
        manager.addListener(response -> {
            received.add(response);
            Map<String, Object> params = new HashMap<>();
            params.put("door", 3);
            return MqttRequest.newBuilder().setSuccess(true).setErrCode("0").setParams(params).build();
        });
        connectAndWait(manager);
        // The manager's success callback and the broker's interceptor run on different threads, so
        // each is awaited separately.
        await(() -> connect.get() != null);

        // the broker saw the signed client id, user name and password
        InterceptConnectMessage msg = connect.get();
        String clientId = msg.getClientID();
        assertTrue(clientId, clientId.matches("client01\\|securemode=2,signmethod=hmacsha1,timestamp=\\d+\\|"));
        assertEquals(DEVICE + "&" + PRODUCT_KEY, msg.getUsername());
        // The timestamp is taken from the client id so the signature can be recomputed.
        // productKey, deviceName, clientId and timestamp, signed with the device secret using
        // hmacsha1, must equal the password.
        String timestamp = clientId.replaceAll(".*timestamp=(\\d+)\\|", "$1");
        Map<String, String> params = new HashMap<>();
        params.put("productKey", PRODUCT_KEY);
        params.put("deviceName", DEVICE);
        params.put("clientId", "client01");
        params.put("timestamp", timestamp);
        assertEquals(MqttSignHelper.sign(params, SECRET, "hmacsha1"),
                new String(msg.getPassword(), StandardCharsets.UTF_8));

        // the back end sends an RPC request; the listener's answer comes back on the response topic
        MqttClient backend = new MqttClient(url, "backend", new MemoryPersistence());
        backend.connect();
        BlockingQueue<String[]> replies = new LinkedBlockingQueue<>();
        backend.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                replies.add(new String[]{topic, new String(message.getPayload(), StandardCharsets.UTF_8)});
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        // The + wildcard matches any message id on the response topic.
        backend.subscribe("/sys/" + PRODUCT_KEY + "/" + DEVICE + "/rrpc/response/+", 0);
        String request = "{\"requestId\":\"r-1\",\"action\":\"openDoor\",\"sendTime\":1700000000000,\"params\":\"{\\\"door\\\":3}\"}";
        String[] reply = null;
        // Up to 50 tries at 200 ms each, about 10 s in all. A request published before the manager
        // has subscribed is lost, so it is resent under a new message id, m0 to m49.
        for (int i = 0; i < 50 && reply == null; i++) {
            // the subscription is made right after CONNACK, on the manager's own thread
            backend.publish("/sys/" + PRODUCT_KEY + "/" + DEVICE + "/rrpc/request/m" + i, new MqttMessage(request.getBytes(StandardCharsets.UTF_8)));
            reply = replies.poll(200, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no RPC reply", reply);
        String prefix = "/sys/" + PRODUCT_KEY + "/" + DEVICE + "/rrpc/response/m";
        assertTrue(reply[0], reply[0].startsWith(prefix));
        // The message id is the last topic segment. Earlier tries may also have been answered, so
        // responses are skipped until the one with this id appears.
        String messageId = reply[0].substring(reply[0].lastIndexOf('/') + 1);
        MqttResponse response = received.poll(1, TimeUnit.SECONDS);
        while (!messageId.equals(response.getMessageId())) {
            response = received.poll(1, TimeUnit.SECONDS);
        }
        assertEquals("r-1", response.getRequestId());
        assertEquals("openDoor", response.getAction());
        // params stays the raw JSON string carried in the request.
        assertEquals("{\"door\":3}", response.getParams());
        JSONObject body = JSON.parseObject(reply[1]);
        assertTrue(body.getBooleanValue("success"));
        assertEquals("0", body.getString("errCode"));
        assertEquals(3, body.getJSONObject("params").getIntValue("door"));
        // The pause lets late replies to earlier tries arrive, so clearing the queues leaves
        // nothing stale for the next check.
        Thread.sleep(500);
        replies.clear();
        received.clear();

        // a message on a non-RPC topic reaches no listener
        backend.subscribe("/" + PRODUCT_KEY + "/" + DEVICE + "/update", 0);
        // A /sys topic that is not an RPC request, so it must not reach the listener.
        backend.publish("/sys/" + PRODUCT_KEY + "/" + DEVICE + "/thing/other", new MqttMessage(request.getBytes(StandardCharsets.UTF_8)));
        manager.sendMessage("{\"state\":\"idle\"}");
        // Waiting for the update reply also gives the other publish time to be delivered before
        // received is checked.
        String[] update = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull(update);
        assertEquals("/" + PRODUCT_KEY + "/" + DEVICE + "/update", update[0]);
        assertEquals("{\"state\":\"idle\"}", update[1]);
        assertTrue(received.isEmpty());

        backend.disconnect();
        manager.disconnect();
        assertFalse(manager.isConnected());
    }

    @Test
    public void disconnectOnTheMainThreadDoesNotWaitOutItsTimeout() throws Exception {
        MqttManager manager = new MqttManager(PRODUCT_KEY, "client01", url, null);
        connectAndWait(manager);
        // disconnect runs on the test thread, which is Robolectric's main thread, and must return
        // in under 4 s.
        long start = System.currentTimeMillis();
        manager.disconnect();
        long took = System.currentTimeMillis() - start;
        assertTrue("took " + took + " ms", took < 4000);
        assertFalse(manager.isConnected());
    }

    @Test
    public void secondConnectAndSendWhileDisconnectedFail() throws Exception {
        MqttManager manager = new MqttManager(PRODUCT_KEY, "client01", url, null);
        final int[] code = {0};
        MqttActionCallback failure = new MqttActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                code[0] = errorCode;
            }
        };
        // Sending before any connect must report failure with code 32104.
        manager.sendMessage("x", failure);
        await(() -> code[0] != 0);
        assertEquals(32104, code[0]);

        final boolean[] connected = {false};
        manager.connect(DEVICE, SECRET, new MqttActionCallback() {
            @Override
            public void onSuccess() {
                connected[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
        await(() -> connected[0]);
        // Reset so the wait below sees only the second connect's failure.
        code[0] = 0;
        // Connecting again while already connected fails with code 32100.
        manager.connect(DEVICE, SECRET, failure);
        await(() -> code[0] != 0);
        assertEquals(32100, code[0]);
        manager.disconnect();
    }
}
