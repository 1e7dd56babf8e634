/*
 * Sends one UDP datagram (broadcast allowed) carrying a text message.
 */
package com.milavan.iot.edge.common.util;

import com.milavan.iot.edge.common.log.LogAdapter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

public class UdpSender {
    private static final String TAG = "UdpSender";

    /**
     * Returns true once the datagram is handed to the network stack, since UDP gives no sign of
     * delivery. Any failure, including an unknown host, is logged and gives false.
     */
    public static boolean sendTo(String ip, int port, String message) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Without the broadcast flag, sending to a broadcast address fails.
            socket.setBroadcast(true);
            byte[] data = message.getBytes(Charset.forName("UTF-8"));
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            return true;
        } catch (Exception e) {
            LogAdapter.e(TAG, "udp send to " + ip + ":" + port + " failed:" + e.getMessage());
            return false;
        } finally {
            // The socket is closed on every path, whether the send succeeded or failed.
            if (socket != null) {
                socket.close();
            }
        }
    }
}
