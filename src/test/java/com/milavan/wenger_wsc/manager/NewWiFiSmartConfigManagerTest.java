package com.milavan.wenger_wsc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wenger_base.WengerBase;
import com.milavan.wenger_init.WengerInit;

import gateway.GatewayServer;
import mtopsdk.mtop.intf.Mtop;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.MediaTypeRegistry;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.server.resources.CoapExchange;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** HonYar gateway provisioning against a gateway played on 127.0.0.1 / 127.0.0.2 (TCP, UDP, CoAP). */
@RunWith(RobolectricTestRunner.class)
public class NewWiFiSmartConfigManagerTest {

    private Context context;
    /**
     * Written from the manager's callback threads and read by the test thread, so a copy-on-write
     * list is used.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    /**
     * Gets one entry per finished run, either 'success:sid@ip' or 'error:message', so a test can
     * block on poll with a timeout instead of sleeping.
     */
    private final BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
    /**
     * Holds the raw text of the single request the TCP listener reads, handed over to the test
     * thread for parsing.
     */
    private final BlockingQueue<String> configRequests = new LinkedBlockingQueue<>();
    private ServerSocket gatewayTcp;
    private DatagramSocket gatewayUdp;
    private CoapServer gatewayCoap;
    private GatewayServer mtopGateway;

    private final OnSmartConfigListener listener = new OnSmartConfigListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int value, String message) {
            // Repeated reports of the same value are collapsed, so the exact sequence assertion
            // compares distinct steps; for example 20, 20, 30 is recorded as 20, 30, while a value
            // that comes back after a different one is recorded again.
            if (progress.isEmpty() || progress.get(progress.size() - 1) != value) {
                progress.add(value);
            }
        }

        @Override
        public void onSuccess(String sid, String ip) {
            outcome.add("success:" + sid + "@" + ip);
        }

        @Override
        public void onError(String errorMessage) {
            outcome.add("error:" + errorMessage);
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the MTOP gateway take any free port; its URL is then published through a
        // system property.
        mtopGateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", mtopGateway.url());
        // this gateway knows no session: drop one that an earlier test's login left on the app's MTOP instance
        Mtop.instance(context).logout();
        // as the app's XoneHelper.init does: the device SDK, whose ScheduleManager runs the network-confirm task
        WengerBase.init(context);
        WengerInit.init(context);
        int coapPort;
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            coapPort = probe.getLocalPort();
        }
        // This probe does the same for a free TCP port, passed on as the edge HTTP port; nothing
        // in this test listens on it.
        try (ServerSocket probe = new ServerSocket(0)) {
            System.setProperty("iot.edge.httpPort", String.valueOf(probe.getLocalPort()));
        }
        System.setProperty("iot.edge.ip", "127.0.0.1");
        System.setProperty("iot.edge.coapPort", String.valueOf(coapPort));
        System.setProperty("iot.edge.broadcast", "127.0.0.1");
        // A backlog of 1 is enough because the gateway thread accepts exactly one connection.
        gatewayTcp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("wsc.gateway.ip", "127.0.0.1");
        System.setProperty("wsc.gateway.port", String.valueOf(gatewayTcp.getLocalPort()));
        gatewayUdp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        System.setProperty("wsc.confirm.port", String.valueOf(gatewayUdp.getLocalPort()));
        // Called last, so every socket exists and every property is set before any gateway thread
        // starts.
        startGateway(coapPort);
    }

    @After
    public void tearDown() throws Exception {
        // Closing the sockets unblocks any gateway thread still waiting in accept or receive; that
        // thread then exits through its ignored exception.
        gatewayTcp.close();
        gatewayUdp.close();
        gatewayCoap.destroy();
        mtopGateway.stop();
        System.clearProperty("mtop.gateway");
        // Stops the singleton manager so its state does not carry into the next test, then runs
        // the main-looper work posted while stopping.
        NewWiFiSmartConfigManager.getInstance().exitWiFiSmartConfig();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void provisionsTheGatewayAndReportsItsSubDevices() throws Exception {
        // The flow goes on only with the gateway's AP in range next to the home network; without
        // it the run fails as in noGatewayApEndsWithAnError.
        setScanResults("HONYAR-GATEWAY", "HomeWiFi");
        NewWiFiSmartConfigManager.getInstance().startWiFiSmartConfig(context, "HomeWiFi", "aa:bb:cc:dd:ee:ff", "secret", listener);

        // Waits up to 20 seconds for the TCP listener to capture the request, then checks the home
        // network credentials inside its params.
        JSONObject request = JSON.parseObject(configRequests.poll(20, TimeUnit.SECONDS));
        assertEquals("wifi_config_request", request.getString("action"));
        assertEquals("HomeWiFi", request.getJSONObject("params").getString("ssid"));
        assertEquals("secret", request.getJSONObject("params").getString("pwd"));
        // Polls up to 100 times every 50 ms, about 5 seconds, until progress reaches 60, so the
        // main looper is advanced only once the flow has got that far.
        for (int i = 0; i < 100 && !progress.contains(60); i++) {
            Thread.sleep(50);
        }
        // Advances the paused main-looper clock by 6 seconds so the flow's delayed main-thread
        // tasks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // The sid and ip come from the heartbeat the UDP thread posts over CoAP, so this result
        // shows that the confirm datagram arrived and the heartbeat was handled.
        assertEquals("success:gw01@127.0.0.2", outcome.poll(30, TimeUnit.SECONDS));
        // This is an exact, ordered list of distinct progress steps, so any skipped or extra step
        // fails here.
        assertEquals(Arrays.asList(20, 30, 40, 60, 80, 90, 100), progress);
        // The gateway is registered as a sub-device after success, so this polls up to 100 times
        // every 100 ms, about 10 seconds, until a device id appears.
        for (int i = 0; i < 100 && WengerInit.deviceId("wifi-gateway", "gw01").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the gateway is registered as a sub-device", WengerInit.deviceId("wifi-gateway", "gw01").isEmpty());
    }

    @Test
    public void noGatewayApEndsWithAnError() throws Exception {
        setScanResults("HomeWiFi");
        // Only the home network is in range, so the run must end with the connection error within
        // 10 seconds.
        NewWiFiSmartConfigManager.getInstance().startWiFiSmartConfig(context, "HomeWiFi", "", "secret", listener);
        assertEquals("error:WiFi connection failed", outcome.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void gatewayClosingWithoutAReplyEndsWithAnError() throws Exception {
        // Replaces the default TCP listener with one that reads the request and gives no reply,
        // and republishes the new port. The startGateway thread blocked on the old socket fails
        // and exits silently.
        gatewayTcp.close();
        gatewayTcp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("wsc.gateway.port", String.valueOf(gatewayTcp.getLocalPort()));
        final ServerSocket closing = gatewayTcp;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = closing.accept()) {
                    socket.getInputStream().read(new byte[2048]);
                    // Shutting down output sends end of stream to the manager while the socket
                    // stays open for another second, so the manager reads no response.
                    socket.shutdownOutput();
                    Thread.sleep(1000);
                } catch (Exception ignored) {
                }
            }
        }).start();
        setScanResults("HONYAR-GATEWAY", "HomeWiFi");
        NewWiFiSmartConfigManager.getInstance().startWiFiSmartConfig(context, "HomeWiFi", "aa:bb:cc:dd:ee:ff", "secret", listener);
        // A stream that ends without a response leads to the generic failure message.
        assertEquals("error:wifi smart config fail", outcome.poll(10, TimeUnit.SECONDS));
    }

    /**
     * Starts two single-shot threads and a CoAP server that play the gateway's three channels.
     * Each thread serves once and swallows every exception, so closing its socket in tearDown ends
     * it.
     */
    private void startGateway(final int coapPort) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = gatewayTcp.accept()) {
                    InputStream in = socket.getInputStream();
                    byte[] buf = new byte[2048];
                    int n = in.read(buf);
                    configRequests.add(new String(buf, 0, n, StandardCharsets.UTF_8));
                    OutputStream out = socket.getOutputStream();
                    out.write("{\"action\":\"wifi_config_response\",\"requestId\":\"1000001\"}".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // Holds the socket open briefly after the reply so the manager can read it
                    // before the try block closes the connection.
                    Thread.sleep(500);
                } catch (Exception ignored) {
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                    gatewayUdp.receive(packet);
                    // The confirm datagram carries the phone's address under params.ip. The reply
                    // 'ok' goes back to the sender's address and port, and that ip becomes the
                    // CoAP target.
                    JSONObject confirm = JSON.parseObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    gatewayUdp.send(new DatagramPacket(new byte[]{'o', 'k'}, 2, packet.getSocketAddress()));
                    String phone = confirm.getJSONObject("params").getString("ip");
                    CoapClient client = new CoapClient("coap://" + phone + ":" + coapPort + "/iot/edge");
                    client.post("{\"action\":\"heartbeat\",\"payload\":{\"sid\":\"gw01\",\"ip\":\"127.0.0.2\"}}", MediaTypeRegistry.TEXT_PLAIN);
                    client.shutdown();
                } catch (Exception ignored) {
                }
            }
        }).start();
        gatewayCoap = new CoapServer();
        gatewayCoap.addEndpoint(new CoapEndpoint.Builder().setInetSocketAddress(new InetSocketAddress("127.0.0.2", coapPort)).build());
        // Serves the resource path iot/edge. query_device is answered with a two-entry device
        // list, and any other action gets success false.
        gatewayCoap.add(new CoapResource("iot").add(new CoapResource("edge") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                JSONObject request = JSON.parseObject(exchange.getRequestText());
                if ("query_device".equals(request.getString("action"))) {
                    exchange.respond("{\"success\":true,\"errorCode\":\"0\",\"payload\":{\"devlist\":["
                            + "{\"sid\":\"gw01\",\"type\":\"gateway\"},{\"sid\":\"sw01\",\"type\":\"alarm_switch\"}]}}");
                } else {
                    exchange.respond("{\"success\":false,\"errorCode\":\"\",\"errorMsg\":\"unknown action\"}");
                }
            }
        }));
        gatewayCoap.start();
    }

    /**
     * Each result gets a BSSID ending in its list index, for example ...:01 for the second SSID,
     * plus WPA2 capabilities; the shadow WifiManager then reports these as the current scan.
     */
    private void setScanResults(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            result.BSSID = "02:00:00:00:00:0" + results.size();
            result.capabilities = "[WPA2-PSK-CCMP][ESS]";
            results.add(result);
        }
        shadowOf(context.getSystemService(WifiManager.class)).setScanResults(results);
    }
}
