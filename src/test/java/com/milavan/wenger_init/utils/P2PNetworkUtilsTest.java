/*
 * Starts jstun's StunServer on two loopback addresses with free UDP ports and points
 * P2PNetworkUtils at its primary address and port through system properties. The NAT probe must
 * then report that there is no NAT. The finally block stops the server and clears both properties.
 */
package com.milavan.wenger_init.utils;

import static org.junit.Assert.assertEquals;

import de.javawi.jstun.test.demo.StunServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;

/** The NAT type probe against a local STUN responder (jstun's own server) named by the settings. */
@RunWith(RobolectricTestRunner.class)
public class P2PNetworkUtilsTest {

    private static int freeUdpPort() throws Exception {
        // Binding port 0 gets a free port from the system; the socket closes on return, so the
        // number is free then but not reserved for the server.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void natTypeComesFromTheConfiguredStunServer() throws Exception {
        int primary = freeUdpPort();
        StunServer server = new StunServer(primary, InetAddress.getByName("127.0.0.1"),
                freeUdpPort(), InetAddress.getByName("127.0.0.2"));
        server.start();
        System.setProperty(P2PNetworkUtils.STUN_SERVER_PROPERTY, "127.0.0.1");
        System.setProperty(P2PNetworkUtils.STUN_PORT_PROPERTY, String.valueOf(primary));
        try {
            // this machine reaches the responder on its own address
            assertEquals("Not behind a NAT", P2PNetworkUtils.getNatType());
        } finally {
            server.stop();
            System.clearProperty(P2PNetworkUtils.STUN_SERVER_PROPERTY);
            System.clearProperty(P2PNetworkUtils.STUN_PORT_PROPERTY);
        }
    }
}
