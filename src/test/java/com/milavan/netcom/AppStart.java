package com.milavan.netcom;

import static org.junit.Assert.assertTrue;

import com.milavan.netcom.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

import gateway.GatewayServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

/**
 * The start command (see README): starts the app in Robolectric, its host here, as Android would — the Application
 * from the manifest, then the launcher activity — with the gateway stand-in and an MQTT broker on 127.0.0.1, and
 * lets it go on as on a phone, printing each activity that opens and the texts it shows. As the user it agrees to
 * the privacy notice and logs in with -Dstart.account / -Dstart.password (the gateway's test account by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static GatewayServer gateway;
    private static Server broker;

    @BeforeClass
    public static void servers() throws Exception {
        gateway = GatewayServer.start(Integer.getInteger("start.gateway.port", 18080));
        System.setProperty("mtop.gateway", gateway.url());
        // the login SDK's app key, kept in SecurityGuard's store on a phone
        System.setProperty("securityguard.appkey.0", System.getProperty("securityguard.appkey.0", "12345678"));
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", System.getProperty("start.broker.port", "1883"));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props));
        String brokerUrl = "tcp://127.0.0.1:" + props.getProperty("port");
        System.setProperty("wenger.mqtt.aliyun", brokerUrl);
        System.setProperty("wenger.mqtt.milavan", brokerUrl);
        System.out.println("== gateway " + gateway.url() + ", broker " + brokerUrl);
    }

    @AfterClass
    public static void stopServers() {
        broker.stopServer();
        gateway.stop();
    }

    @Test
    public void start() {
        Phone phone = new Phone(System.out);
        phone.launchApp();
        phone.run(1000);
        if (phone.screenText().contains("同意")) {
            phone.tap("同意");
        }
        phone.waitFor(() -> phone.opened().contains("MainActivity") || phone.screenText().contains("登录"), 20000);
        if (!phone.opened().contains("MainActivity")) {
            phone.type("账号", System.getProperty("start.account", "13800000000"));
            phone.type("密码", System.getProperty("start.password", "station123"));
            phone.tickAll();
            phone.tap("登录");
        }
        assertTrue("MainActivity did not open", phone.waitFor(() -> phone.opened().contains("MainActivity"), 30000));
        phone.run(Long.getLong("start.runMillis", 3000L));
        MainActivity main = (MainActivity) phone.top();
        System.out.println("== home page " + main.getLoadingUri());
        phone.printScreen();
    }
}
