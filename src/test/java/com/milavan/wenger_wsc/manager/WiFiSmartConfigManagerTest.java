/*
 * Runs the soft-AP provisioning flow of WiFiSmartConfigManager on Robolectric's Wi-Fi and
 * connectivity shadows, changing which network the phone appears to have joined as the flow
 * advances. provision sets up the SDKs, the scan results and a connected home network, and starts
 * the manager. It then loops on the main looper, setting the joined network again on each pass,
 * until the last event is a success or an error. The success test also starts a local MTOP gateway
 * so the found device can be registered as a sub-device. Events are recorded as
 * 'progress:message', 'success:sid@ip' or 'error:message' strings.
 */
package com.milavan.wenger_wsc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.milavan.wenger_base.WengerBase;
import com.milavan.wenger_init.WengerInit;

import gateway.GatewayServer;
import mtopsdk.mtop.intf.Mtop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Realtek soft-AP provisioning through WiFiConnectManager and the SCLibrary stand-in, Wi-Fi on Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class WiFiSmartConfigManagerTest {

    /**
     * Filled from the callbacks and read by the polling loop; last() returns its final entry.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void sendsTheHomeNetworkToTheDeviceSoftAp() throws Exception {
        GatewayServer mtopGateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", mtopGateway.url());
        provision(scan("HomeWiFi", "02:00:00:00:00:01"), scan("@RSC-dev1", "02:00:00:00:00:99"));
        // The sid is the device AP's BSSID without colons, and the ip matches the DHCP server
        // address that joined() sets while on the soft AP.
        assertEquals("success:020000000099@192.168.44.15", last());
        assertTrue(events.toString(), events.contains("40:WiFi connection successful") && events.contains("100:WiFi search STA device successful"));
        // Registration happens after success, so this polls up to 100 times every 100 ms, about 10
        // seconds.
        for (int i = 0; i < 100 && WengerInit.deviceId("wifi-gateway", "02:00:00:00:00:99").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Stopped before the assertion so the gateway and its property are released whatever the
        // assertion's outcome.
        mtopGateway.stop();
        System.clearProperty("mtop.gateway");
        assertFalse("the device is registered as a sub-device", WengerInit.deviceId("wifi-gateway", "02:00:00:00:00:99").isEmpty());
    }

    @Test
    public void noDeviceSoftApFailsTheProvisioning() throws Exception {
        // With no device AP in range, the flow ends with the failure message.
        provision(scan("HomeWiFi", "02:00:00:00:00:01"));
        assertEquals("error:WiFi smart config failed", last());
    }

    /** Provisions the home network with these networks in range, until success or error. */
    private void provision(ScanResult... inRange) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // this gateway knows no session: drop one that an earlier test's login left on the app's MTOP instance
        Mtop.instance(context).logout();
        // the device SDK as the app's XoneHelper.init sets it up; the found device is registered through it
        WengerBase.init(context);
        WengerInit.init(context);
        WifiManager wifi = context.getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Arrays.asList(inRange));
        // Reports Wi-Fi as connected so the flow starts from an active network.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        joined(wifi, "HomeWiFi", "02:00:00:00:00:01", 0x0101a8c0);

        WiFiSmartConfigManager.getInstance().initWiFiSmartConfig(context);
        WiFiSmartConfigManager.getInstance().startWiFiSmartConfig(context, "HomeWiFi", "", "secret", new OnSmartConfigListener() {
            public void onStart() {
            }

            public void onProgress(int progress, String message) {
                events.add(progress + ":" + message);
            }

            public void onSuccess(String sid, String ip) {
                events.add("success:" + sid + "@" + ip);
            }

            public void onError(String errorMessage) {
                events.add("error:" + errorMessage);
            }
        });
        boolean onSoftAp = false;
        // Makes up to 1200 passes of about 50 ms, roughly a minute, running posted main-thread
        // work on each pass, and stops at the first success or error event.
        for (int i = 0; i < 1200 && !last().startsWith("success") && !last().startsWith("error"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the phone stays on its network (reconnect() resets the shadow's lease); after the survey it is on the soft AP
            onSoftAp |= last().endsWith("SiteSurveyFinish");
            // Once a SiteSurveyFinish event has been seen the flag stays set, so later events do
            // not move the phone back to the home network.
            if (onSoftAp) {
                joined(wifi, "@RSC-dev1", "02:00:00:00:00:99", 0x0f2ca8c0);
            } else {
                joined(wifi, "HomeWiFi", "02:00:00:00:00:01", 0x0101a8c0);
            }
            Thread.sleep(50);
        }
    }

    private String last() {
        // Returns an empty string before any event, so the loop's startsWith and endsWith checks
        // need no null test.
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    /**
     * Rebuilds a completed connection to the given network and a lease in which DNS, gateway and
     * server share one address. The phone's own address is that value plus 20 << 24, which in
     * DhcpInfo's little-endian int layout raises the last octet by 20.
     */
    private static void joined(WifiManager wifi, String ssid, String bssid, int server) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.dns1 = server;
        dhcp.gateway = server;
        dhcp.serverAddress = server;
        dhcp.ipAddress = server + (20 << 24);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /**
     * Builds a WPA2 scan entry on a 2.4 GHz frequency.
     */
    private static ScanResult scan(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.frequency = 2437;
        return result;
    }
}
