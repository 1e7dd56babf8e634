/*
 * Gathers network facts for peer-to-peer setup: the device's LAN IPv4 address with its prefix
 * length, and the NAT type found by a STUN discovery test. Both public methods return plain
 * strings and fall back to a fixed value instead of throwing: an empty string for the address, or
 * "Unknown" for the NAT type.
 */
package com.milavan.wenger_init.utils;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StringUtil;

import de.javawi.jstun.test.DiscoveryInfo;
import de.javawi.jstun.test.DiscoveryTest;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * p2p网络相关工具类
 *
 */
public class P2PNetworkUtils {
    public static final String TAG = "P2PNetworkUtils";

    /**
     * STUN服务器地址与端口可由系统属性指定
     */
    public static final String STUN_SERVER_PROPERTY = "wenger.stun.server";
    public static final String STUN_PORT_PROPERTY = "wenger.stun.port";

    /**
     * 获取局域网ip
     */
    public static String getLocalIpAddress() {
        String localAddress = getAddress();
        WLog.i(TAG, "getLocalIpAddress: " + localAddress);
        return localAddress;
    }

    private static String getAddress() {
        try {
            String ip = "";
            short maskLen = 0;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                // Reset per interface so an address from one interface is never paired with the
                // prefix length of another.
                ip = "";
                maskLen = 0;

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address &&
                            !inetAddress.isLoopbackAddress() &&
                            !inetAddress.isLinkLocalAddress()) {
                        ip = inetAddress.getHostAddress().toString();
                        break;
                    }
                }

                // Takes the prefix length of the first IPv4 interface address, which need not be
                // the same address chosen above.
                for (InterfaceAddress ienAddr : intf.getInterfaceAddresses()) {
                    if (ienAddr.getAddress() instanceof Inet4Address) {
                        maskLen = ienAddr.getNetworkPrefixLength();
                        break;
                    }
                }

                if (!StringUtil.isNull(ip) && maskLen != 0) {
                    return ip + "/" + maskLen;
                }
            }
            return "";
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 获取nat类型
     */
    public static String getNatType() {
        String type = "Unknown";
        DiscoveryInfo info = null;
        try {
            // Binds to any local address on an ephemeral port. The server and port come from the
            // wenger.stun.server and wenger.stun.port system properties, or else the built-in host
            // and port 3478. Any exception leaves info null and the result "Unknown".
            DiscoveryTest test = new DiscoveryTest(InetAddress.getByName("0.0.0.0"), 0,
                    System.getProperty(STUN_SERVER_PROPERTY, "stun.miwifi.com"), Integer.getInteger(STUN_PORT_PROPERTY, 3478));
            info = test.test();
        } catch (Exception e) {
        }
        if (info != null) {
            WLog.d(TAG, "DI: " + JSON.toJSONString(info));
            WLog.d(TAG, "localIP: " + info.getLocalIP().getHostAddress());
            WLog.d(TAG, "publicIP: " + info.getPublicIP().getHostAddress());

            // These checks run in sequence without else, so when several flags are true the last
            // one wins; for example, full cone and symmetric both reported gives "Symmetric NAT".
            if (info.isOpenAccess()) {
                type = "Not behind a NAT";
            }

            if (info.isBlockedUDP()) {
                type = "UDP is blocked";
            }

            if (info.isFullCone()) {
                type = "Full cone NAT";
            }
            if (info.isRestrictedCone()) {
                type = "Restricted NAT";
            }
            if (info.isPortRestrictedCone()) {
                type = "Port restricted NAT";
            }
            if (info.isSymmetric()) {
                type = "Symmetric NAT";
            }
            if (info.isSymmetricUDPFirewall()) {
                type = "Symmetric UDP firewall";
            }
        }
        WLog.d(TAG, "NATType: " + type);
        return type;
    }

}
