package com.milavan.iot.edge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.ConnectCallback;
import com.milavan.iot.edge.network.ConnectManager;
import com.milavan.iot.edge.network.MessageListener;
import com.milavan.iot.edge.network.MessageManager;
import com.milavan.iot.edge.network.model.CoapParam;
import com.milavan.iot.edge.network.model.HttpParam;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;
import com.milavan.iot.edge.network.protocol.Protocol;
import com.milavan.iot.edge.service.IEdgeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The edge service bus serving and invoking itself over HTTP and CoAP on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class EdgeServiceManagerTest {

    /**
     * Request body for the add action; its public fields let the test build the body here and let
     * the service read it back.
     */
    public static class AddRequest {
        public int a;
        public int b;
    }

    private Context context;
    private final EdgeServiceManager manager = EdgeServiceManager.getInstance();

    @Before
    public void startServers() throws Exception {
        context = RuntimeEnvironment.getApplication();
        System.setProperty("iot.edge.ip", "127.0.0.1");
        System.setProperty("iot.edge.httpPort", String.valueOf(freeTcpPort()));
        // Binding a UDP socket to port 0 and then closing it yields a port that was free a moment
        // ago, which the servers bind afterwards.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("iot.edge.coapPort", String.valueOf(socket.getLocalPort()));
        }
        manager.init(context);
        // Counts two successes, one for each server; the assertion below fails setup if both have
        // not started within 10 seconds.
        final CountDownLatch started = new CountDownLatch(2);
        manager.startServer(new ConnectCallback() {
            @Override
            public void onSuccess(String msg) {
                started.countDown();
            }

            @Override
            public void onError(String msg) {
            }
        });
        assertTrue("HTTP and CoAP servers start", started.await(10, TimeUnit.SECONDS));
        // Registered after the servers start; the service answers with a success response that
        // carries a + b.
        EdgeServiceManager.registerEdgeService(new IEdgeService<AddRequest>() {
            @Override
            public String getActionName() {
                return "add";
            }

            @Override
            public Class getRequestBodyClass() {
                return AddRequest.class;
            }

            @Override
            public void onService(Context context, String topic, Request<AddRequest> request, Callback<Response> callback) {
                callback.onSuccess(Response.successResponse(request.getPayload().a + request.getPayload().b));
            }
        });
    }

    @After
    public void stopServers() {
        manager.stopServer();
    }

    @Test
    public void invokeFindsTheBoxByItsApNameAndCallsItOverHttp() throws Exception {
        // The SSID suffix is read as the box address in hex, as the scan test below shows with
        // 192.168.1.1. Here it must lead to the local servers for the sum to arrive.
        setScanResults("cnedbox_7f000001", "HomeWiFi");
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(2);
        manager.invokeEdgeService("add", add(2, 3), Integer.class, recorder(result));
        // poll waits up to 10 seconds and returns null on timeout, which makes assertEquals fail.
        assertEquals(5, result.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void synchronousInvokeAnswersOverHttpAndCoap() {
        // Passing an address with an HttpParam or a CoapParam picks the protocol directly, without
        // any scan.
        Response<Integer> http = manager.invokeEdgeService("127.0.0.1", new HttpParam(), "add", add(4, 5), Integer.class);
        assertTrue(http.getErrorMsg(), http.isSuccess());
        assertEquals(Integer.valueOf(9), http.getPayload());
        Response<Integer> coap = manager.invokeEdgeService("127.0.0.1", new CoapParam(), "add", add(1, 6), Integer.class);
        assertTrue(coap.getErrorMsg(), coap.isSuccess());
        assertEquals(Integer.valueOf(7), coap.getPayload());
    }

    @Test
    public void synchronousSendGoesToTheCallersPort() throws Exception {
        // the box URL names a port where nothing listens; the caller's port is where the edge servers are
        Response<Integer> http = ConnectManager.getInstance().sendRequest("http://127.0.0.1:" + freeTcpPort() + "/index",
                Integer.getInteger("iot.edge.httpPort"), new Request<>(Protocol.HTTP, add(2, 3), "add"), Integer.class);
        assertTrue(http.getErrorMsg(), http.isSuccess());
        assertEquals(Integer.valueOf(5), http.getPayload());
        Response<Integer> coap = ConnectManager.getInstance().sendRequest("coap://127.0.0.1:" + freeUdpPort() + "/iot/edge",
                Integer.getInteger("iot.edge.coapPort"), new Request<>(Protocol.COAP, add(3, 4), "add"), Integer.class);
        assertTrue(coap.getErrorMsg(), coap.isSuccess());
        assertEquals(Integer.valueOf(7), coap.getPayload());
    }

    @Test
    public void asynchronousSendGoesToTheCallersPort() throws Exception {
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(2);
        // The asynchronous overload reports through a Callback instead of returning a Response;
        // both calls share one queue, which is read in order.
        ConnectManager.getInstance().sendRequest("http://127.0.0.1:" + freeTcpPort() + "/index", Integer.getInteger("iot.edge.httpPort"),
                new Request<>(Protocol.HTTP, add(2, 3), "add"), Integer.class, sendRecorder(result));
        assertEquals(5, result.poll(10, TimeUnit.SECONDS));
        ConnectManager.getInstance().sendRequest("coap://127.0.0.1:" + freeUdpPort() + "/iot/edge", Integer.getInteger("iot.edge.coapPort"),
                new Request<>(Protocol.COAP, add(3, 4), "add"), Integer.class, sendRecorder(result));
        assertEquals(7, result.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void unknownActionAnswersAnErrorOverBothProtocols() throws Exception {
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(2);
        manager.invokeEdgeService("127.0.0.1", new HttpParam(), "nope", add(1, 1), Integer.class, recorder(result));
        // The async path delivers the service's message through onError, so the recorder adds the
        // error: prefix; the sync CoAP path returns the same text in its Response.
        assertEquals("error:action:nope 对应的服务未注册", result.poll(10, TimeUnit.SECONDS));
        Response<Integer> coap = manager.invokeEdgeService("127.0.0.1", new CoapParam(), "nope", add(1, 1), Integer.class);
        assertFalse(coap.isSuccess());
        assertEquals("action:nope 对应的服务未注册", coap.getErrorMsg());
    }

    @Test
    public void noBoxInTheScanGivesItsError() throws Exception {
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(2);
        // No scan results are set yet, and the test expects this case to report WIFI_DISABLED
        // rather than CANNOT_FIND_BOX.
        manager.invokeEdgeService("add", add(1, 1), Integer.class, recorder(result));
        assertEquals("error:" + EdgeError.WIFI_DISABLED.errorMsg, result.poll(10, TimeUnit.SECONDS));
        setScanResults("HomeWiFi");
        manager.invokeEdgeService("add", add(1, 1), Integer.class, recorder(result));
        // With scan results present but no box SSID, the error becomes CANNOT_FIND_BOX.
        assertEquals("error:" + EdgeError.CANNOT_FIND_BOX.errorMsg, result.poll(10, TimeUnit.SECONDS));
        setScanResults("cnedbox_c0a80101", "cnedbox_short");
        assertEquals(Arrays.asList("192.168.1.1"), manager.getEdgeIpByAp(context.getSystemService(WifiManager.class).getScanResults()));
    }

    @Test
    public void aBoxNameThatIsNotHexIsSkippedInTheScan() {
        // gatehous has the same length as a hex suffix but is not hex, so only the second SSID
        // gives an address.
        setScanResults("cnedbox_gatehous", "cnedbox_c0a80101");
        assertEquals(Arrays.asList("192.168.1.1"), manager.getEdgeIpByAp(context.getSystemService(WifiManager.class).getScanResults()));
    }

    @Test
    public void plainPayloadsReachTheListenerAsSent() {
        final List<Object> payloads = new ArrayList<>();
        MessageListener listener = new MessageListener() {
            @Override
            public void onReceiveMessage(Request request, Callback<Response> callback) {
                payloads.add(request.getPayload());
            }
        };
        // One listener serves both actions; the class registered with each action decides how its
        // payload is typed on dispatch.
        manager.registerEdgeService("text", String.class, listener);
        manager.registerEdgeService("number", Integer.class, listener);
        MessageManager.getInstance().dispatchMessage(JSON.parseObject("{\"action\":\"text\",\"payload\":\"hello\"}", Request.class), null);
        MessageManager.getInstance().dispatchMessage(JSON.parseObject("{\"action\":\"number\",\"payload\":42}", Request.class), null);
        // The string and the integer must arrive unwrapped, not as JSON text and not as another
        // number type.
        assertEquals(Arrays.<Object>asList("hello", 42), payloads);
    }

    @Test
    public void discoverDeviceBroadcastsTheDiscoveryMessage() throws Exception {
        // Redirects the broadcast address to loopback so the test socket can receive the discovery
        // packet.
        System.setProperty("iot.edge.broadcast", "127.0.0.1");
        try (DatagramSocket device = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // A 5-second timeout makes receive throw instead of hanging if nothing is sent.
            device.setSoTimeout(5000);
            // Arguments are the target address, a sid that is expected back in params.sid of the
            // packet, and the port to send to.
            manager.discoverDevice("127.0.0.1", "sid-1", device.getLocalPort());
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            device.receive(packet);
            // Decodes only the received length of the 2048-byte buffer as UTF-8 JSON.
            JSONObject message = JSON.parseObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            assertEquals("device_discovery", message.getString("action"));
            assertEquals("sid-1", message.getJSONObject("params").getString("sid"));
        }
    }

    private static AddRequest add(int a, int b) {
        AddRequest request = new AddRequest();
        request.a = a;
        request.b = b;
        return request;
    }

    /**
     * Maps a success to the data itself and an error to "error:" plus the message, so one queue
     * holds both and each assertion compares a single value.
     */
    private static <T> EdgeServiceManager.EdgeCallback<T> recorder(final BlockingQueue<Object> result) {
        return new EdgeServiceManager.EdgeCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.add(data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                result.add("error:" + errorMsg);
            }
        };
    }

    /**
     * Same shape as recorder, but for ConnectManager's Callback type.
     */
    private static <T> Callback<T> sendRecorder(final BlockingQueue<Object> result) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T data) {
                result.add(data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                result.add("error:" + errorMsg);
            }
        };
    }

    /**
     * Sets only the SSID, which is the field the box lookup tests vary; the shadow WifiManager
     * then returns these results from getScanResults.
     */
    private void setScanResults(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            results.add(result);
        }
        shadowOf(context.getSystemService(WifiManager.class)).setScanResults(results);
    }

    /**
     * Binds port 0 and closes the socket, returning a TCP port that was free a moment ago.
     */
    private static int freeTcpPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static int freeUdpPort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }
}
