// Stand-in for Realtek's SimpleConfig library (device SDK, not served): SCNetworkOps, the address helper the app calls.
package com.realtek.simpleconfiglib;

public class SCNetworkOps {

    /**
     * An IPv4 address held little-endian in an int (as DhcpInfo holds it) in dotted form.
     */
    public static String IntegerLE2IPStr(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }
}
