/*
 * Broadcasts a "network_confirm" JSON message over UDP and reports whether any reply came back
 * within two seconds. sendTo builds a fresh request with a new requestId and an IP taken from the
 * argument or from the local address. It sends the request to the broadcast address on the given
 * port and then waits for one datagram. The socket, address, message and buffer live in static
 * fields that each call reassigns.
 */
package com.milavan.wenger_wsc.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.iot.edge.common.util.NetworkUtil;
import com.milavan.iot.edge.common.util.UUIDUtils;
import com.milavan.wenger_base.log.WLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpSender {

    private static DatagramSocket socket = null;
    private static InetAddress mAddress;
    private static String confirmMessage = JSON.toJSONString(new NetworkConfirmModel());
    private static byte[] sendBuf;

    public static Boolean sendTo(String ip, int port) {
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // The destination is always the broadcast address, which the iot.edge.broadcast system
            // property can override; the ip argument only goes into the payload. If the lookup
            // fails, mAddress keeps its value from an earlier call.
            mAddress = InetAddress.getByName(System.getProperty("iot.edge.broadcast", "255.255.255.255"));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        try {
            NetworkConfirmModel networkConfirmModel = new NetworkConfirmModel();
            networkConfirmModel.requestId = generateRequestId();
            // An empty or null ip falls back to this device's own address from NetworkUtil.
            if (TextUtils.isEmpty(ip)) {
                networkConfirmModel.params.ip = NetworkUtil.getIP();
            } else {
                networkConfirmModel.params.ip = ip;
            }
            confirmMessage = JSON.toJSONString(networkConfirmModel);
            System.out.println("SEND :  " + confirmMessage);
            sendBuf = confirmMessage.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        DatagramPacket packet = new DatagramPacket(sendBuf, sendBuf.length, mAddress, port);

        try {
            socket.send(packet);
            byte[] backMessage = new byte[4098];
            DatagramPacket backMessageData = new DatagramPacket(backMessage, backMessage.length);
            try {
                // Any failure while waiting, including no reply within 2000 ms, closes the socket
                // and returns false.
                socket.setSoTimeout(2000);
                socket.receive(backMessageData);
                // The reply is only logged, not checked, so any datagram that arrives in time
                // counts as success; a reply longer than 4098 bytes is truncated.
                WLog.i("UdpSender", "Receive Success " + new String(backMessage, 0, backMessageData.getLength()));
            } catch (Throwable e) {
                WLog.i("UdpSender", "Timeout reached!!!");
                socket.close();
                return false;
            }
            socket.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            socket.close();
        }
        return false;
    }

    public static String generateRequestId(){
        // Joins a UUID-based id and the current epoch milliseconds with a dash.
        return UUIDUtils.generateUuid12() + "-" + System.currentTimeMillis();
    }

    public static class NetworkConfirmModel{
        public String action = "network_confirm";
        public String requestId;
        public NetworkConfirmParam params = new NetworkConfirmParam();
    }

    public static class NetworkConfirmParam{
        public String sid = "";
        /**
         * This default appears only in the initial confirmMessage; sendTo always overwrites ip
         * before serialising.
         */
        public String ip = "192.168.1.106";
    }
}
