/*
 * Exercises device registration against a local gateway, the two MQTT channels on two local
 * brokers, and the answering of pushed requests. setUp starts the gateway and both brokers on free
 * ports and puts their URLs in system properties; tearDown stops them all and clears those
 * properties. The first test registers automatically, updates the device info and waits for both
 * channels. It then publishes requests on the first broker in the backend's role and checks
 * replies and repeats. The second test registers a device and a sub-device by hand.
 */
package com.milavan.wenger_init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.milavan.cabinet.push.PushActionObserver;
import com.milavan.cabinet.push.PushActionRequest;
import com.milavan.cabinet.push.PushActionResponse;
import com.milavan.cabinet.push.PushMapRequest;
import com.milavan.wenger_base.WengerBase;
import com.milavan.wenger_base.basic.AutoRegisterProvider;
import com.milavan.wenger_base.log.LogProvider;
import com.milavan.wenger_base.log.Logcat;
import com.milavan.wenger_base.utils.DeviceUtil;
import com.milavan.wenger_init.channel.MqttHelper;
import com.milavan.wenger_init.manager.OnRegisterListener;
import com.milavan.wenger_init.manager.OnUpdateInfoListener;

import gateway.GatewayServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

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
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Automatic registration against the gateway stand-in, the dual MQTT channel on local brokers and pushed requests. */
@RunWith(RobolectricTestRunner.class)
public class WengerInitTest {

    private GatewayServer gateway;
    /**
     * Every broker started for a test is kept here so tearDown can stop each one.
     */
    private final List<Server> brokers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        System.setProperty(MqttHelper.ALIYUN_BROKER_PROPERTY, startBroker());
        System.setProperty(MqttHelper.MILAVAN_BROKER_PROPERTY, startBroker());
    }

    @After
    public void tearDown() {
        for (Server broker : brokers) {
            broker.stopServer();
        }
        gateway.stop();
        System.clearProperty("mtop.gateway");
        System.clearProperty(MqttHelper.ALIYUN_BROKER_PROPERTY);
        System.clearProperty(MqttHelper.MILAVAN_BROKER_PROPERTY);
    }

    private String startBroker() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a free port number for the broker to use.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        // Websockets are off, anonymous clients are allowed and nothing is persisted, so clients
        // connect without credentials and no state outlives the test.
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        brokers.add(broker);
        return "tcp://127.0.0.1:" + port;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, running main-looper work each time, and fails after 15 seconds by the
        // wall clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void registersConnectsAndAnswersEachPushedRequestOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the order XoneHelper.init uses
        WengerBase.init(app);
        WengerInit.init(app);
        // The product name and the "a3" prefix set here are what the expected device name below is
        // built from.
        WengerInit.setProductInfo("ywt-app", "a3");
        AtomicReference<String> registered = new AtomicReference<>();
        WengerInit.autoRegisterDevice(app, null, null, new OnRegisterListener() {
            @Override
            public void onSuccess(String deviceId, String deviceSecret) {
                registered.set(deviceId);
            }

            @Override
            public void onError(String errorMessage) {
                registered.set("error: " + errorMessage);
            }
        });
        await(() -> registered.get() != null);
        // Registration is expected to report a device name made of the "a3" prefix joined to the
        // device ID.
        String deviceName = "a3" + DeviceUtil.getDeviceID();
        assertEquals(deviceName, registered.get());
        // the secret is kept under the id that the connect looks up
        assertEquals("station-device-secret", WengerInit.deviceSecret("ywt-app", DeviceUtil.getDeviceID()));

        // XoneHelper.reportDeviceInfo updates the record under the id without the product key
        AtomicReference<String> updated = new AtomicReference<>();
        // Empty property maps are sent. The shared listener turns success into "ok" and an error
        // into its message.
        WengerInit.updateDeviceInfo(app, "ywt-app", new AutoRegisterProvider().getUniqueId().substring(2),
                new HashMap<String, Object>(), new HashMap<String, Object>(), listener(updated));
        await(() -> updated.get() != null);
        assertEquals("ok", updated.get());

        // registration starts both channels with it
        await(() -> MqttHelper.getInstance().getMqttManagerAliyun().isConnected()
                && MqttHelper.getInstance().getMqttManagerMilavan().isConnected());

        // The observer records each DEVICE_REBOOT push it is handed and answers with success. The
        // blocking queue hands those records to the test thread.
        BlockingQueue<PushActionResponse<Void>> handled = new LinkedBlockingQueue<>();
        WengerInit.addMessageObserver("DEVICE_REBOOT", Void.class, new PushActionObserver<Void>() {
            @Override
            public PushActionRequest onReceiveMessage(PushActionResponse<Void> message) {
                handled.add(message);
                return PushMapRequest.newBuilder().setSuccess(true).build();
            }
        });

        String url = System.getProperty(MqttHelper.ALIYUN_BROKER_PROPERTY);
        // A second client connects to the first broker in the backend's role, keeping its session
        // in memory, and queues each arriving message as topic plus UTF-8 payload.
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
        // Requests go to request/<name> under this path, and a reply is expected on response/<same
        // name>. Subscribing to response/+ therefore catches the reply to any request.
        String topic = "/sys/YOUR_PRODUCT_KEY/" + deviceName + "/rrpc/";
        backend.subscribe(topic + "response/+", 0);
        String[] reply = null;
        int i = 0;
        // The device may not have subscribed yet, so a fresh request with its own id is sent up to
        // 50 times, 200 ms apart, until one reply arrives: about ten seconds at most.
        for (; i < 50 && reply == null; i++) {
            backend.publish(topic + "request/m" + i, request("r" + i));
            reply = replies.poll(200, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no reply", reply);
        assertTrue(JSON.parseObject(reply[1]).getBooleanValue("success"));
        // earlier attempts may still be answered once the subscription is in place
        Thread.sleep(500);
        // The first handled push is the one to repeat. Its request id is kept, and both queues are
        // emptied so later checks see only what follows.
        PushActionResponse<Void> first = handled.poll(1, TimeUnit.SECONDS);
        assertEquals("DEVICE_REBOOT", first.getAction());
        String requestId = first.getRequestId();
        handled.clear();
        replies.clear();

        // the same request again: answered with the kept reply, not handled a second time
        backend.publish(topic + "request/again", request(requestId));
        // Late replies to earlier attempts can still arrive, so replies are read, five seconds
        // each, until one comes on response/again.
        do {
            reply = replies.poll(5, TimeUnit.SECONDS);
            assertNotNull("no reply to the repeated request", reply);
        } while (!reply[0].equals(topic + "response/again"));
        assertTrue(JSON.parseObject(reply[1]).getBooleanValue("success"));
        // After a short pause, every push handled since must carry another request id, showing the
        // repeat was answered without reaching the observer.
        Thread.sleep(300);
        for (PushActionResponse<Void> message : handled) {
            assertNotEquals(requestId, message.getRequestId());
        }
        backend.disconnect();
    }

    /**
     * Turns an update result into a value the tests can wait for: "ok" on success, the error
     * message otherwise.
     */
    private static OnUpdateInfoListener listener(AtomicReference<String> result) {
        return new OnUpdateInfoListener() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onError(String errorMessage) {
                result.set(errorMessage);
            }
        };
    }

    @Test
    public void registersADeviceByHandAndASubDeviceUnderItsParent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WengerBase.init(app);
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // Each outcome goes into one queue as "id/secret" or "error: message", and each is read
        // with a ten-second limit.
        OnRegisterListener listener = new OnRegisterListener() {
            @Override
            public void onSuccess(String deviceId, String deviceSecret) {
                results.add(deviceId + "/" + deviceSecret);
            }

            @Override
            public void onError(String errorMessage) {
                results.add("error: " + errorMessage);
            }
        };
        // register with the activation code, then activate for the secret
        WengerInit.registerDevice(app, "EDGE-BOX", "00:11:22:33:44:55", "edge", null, null, listener);
        // The expected id is "a3", twelve zeros, then the twelve hex digits of the given hardware
        // address without colons. deviceId must map the same name and address back to that id.
        assertEquals("a3000000000000001122334455/station-device-secret", results.poll(10, TimeUnit.SECONDS));
        assertEquals("a3000000000000001122334455", WengerInit.deviceId("EDGE-BOX", "00:11:22:33:44:55"));

        // The sub-device names the first device's id as its parent and expects an id built the
        // same way from its own address.
        WengerInit.registerSubDevice(app, "PRINTER", "66:77:88:99:aa:bb", "printer", "a3000000000000001122334455",
                null, null, listener);
        assertEquals("a300000000000066778899aabb/station-device-secret", results.poll(10, TimeUnit.SECONDS));
        // a registered sub-device is answered from the store and bound to its parent again
        BlockingQueue<String> logs = new LinkedBlockingQueue<>();
        // Info and error messages are captured, because the repeated registration's binding to its
        // parent is seen only through the log.
        WengerBase.setLogProvider(new LogProvider() {
            public void v(String tag, String msg) { }
            public void d(String tag, String msg) { }
            public void i(String tag, String msg) { logs.add(msg); }
            public void w(String tag, String msg) { }
            public void e(String tag, String msg) { logs.add(msg); }
        });
        WengerInit.registerSubDevice(app, "PRINTER", "66:77:88:99:aa:bb", "printer", "a3000000000000001122334455",
                null, null, listener);
        assertEquals("a300000000000066778899aabb/station-device-secret", results.poll(10, TimeUnit.SECONDS));
        String log;
        // Log lines are read until one mentions the binding call, and that line must report
        // success. The default log provider is restored before that final check.
        do {
            log = logs.poll(10, TimeUnit.SECONDS);
            assertNotNull("not bound", log);
        } while (!log.contains("bindParentDeviceSync on"));
        WengerBase.setLogProvider(new Logcat());
        assertTrue(log, log.endsWith("bindParentDeviceSync onSuccess."));

        // without a known device the update is refused before any call
        AtomicReference<String> updated = new AtomicReference<>();
        // An id with no registered record makes the listener receive the refusal message.
        WengerInit.updateDeviceInfo(app, "EDGE-BOX", "unknown", null, null, listener(updated));
        await(() -> updated.get() != null);
        assertEquals("Device not registered", updated.get());
    }

    /**
     * Builds a push with the request id, the DEVICE_REBOOT action, a fixed send time in
     * milliseconds and params as a JSON string of an empty object.
     */
    private static MqttMessage request(String requestId) {
        String json = "{\"requestId\":\"" + requestId + "\",\"action\":\"DEVICE_REBOOT\",\"sendTime\":1700000000000,\"params\":\"{}\"}";
        return new MqttMessage(json.getBytes(StandardCharsets.UTF_8));
    }
}
