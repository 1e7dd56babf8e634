/*
 * The home network that the soft-AP provisioning sends to the device, kept between the join and
 * the send, and the device's last discovery acknowledgement.
 */
package com.milavan.wenger_wsc.connection;

public class SCCtlOps {
    public static String ConnectedSSID = "";
    public static String ConnectedBSSID = "";
    public static String ConnectedPasswd = "";
    public static byte[] DiscoverAck;

    public static void handle_discover_ack(byte[] ack) {
        DiscoverAck = ack;
    }
}
