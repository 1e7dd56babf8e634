/*
 * Provisions a device over Wi-Fi from the phone. It first joins a chosen home access point, then
 * finds the device's soft AP (an SSID starting with "@RSC"), joins that AP and sends it the home
 * network profile through SCLib. init must run first so that SCLib has its message handler.
 * startConnectWiFi publishes the home SSID, BSSID and password to SCCtlOps, and startSmartConfig
 * later sends them via Configure_softAP_action. The scanning flag is the shared stop switch that
 * every wait loop checks and exit clears. MsgHandler callbacks set TimesupFlag_cfg and allSSID,
 * which the polling loops read to end their waits.
 */
package com.milavan.wenger_wsc.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_wsc.connection.SCCtlOps;
import com.milavan.wenger_wsc.connection.Wifi;
import com.realtek.simpleconfiglib.SCLibrary;
import com.realtek.simpleconfiglib.SCNetworkOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WiFiConnectManager {
    public static final String TAG = "WSC|WiFiConnectManager";
    public static final String softAP_SSID_prefix = "@RSC";
    /**
     * One SCLib instance serves every method; init installs MsgHandler on it, so its callbacks
     * reach this object's fields.
     */
    private SCLibrary SCLib = new SCLibrary();
    /**
     * Passed to every SoftAPInit call; nothing in this class changes it.
     */
    private static int cfgDeviceNumber = 1;
    /**
     * Set by MsgHandler on message -1 or 6 and cleared by startSmartConfig; while true, the
     * soft-AP search and connect loops in Configure_softAP_action stop.
     */
    private volatile boolean TimesupFlag_cfg = false;
    private String pinCodeText = "";
    /**
     * Survey result delivered by MsgHandler on message 0xf0. It is cleared before each SoftAPInit,
     * so a non-empty value means a result arrived, and the value "ERROR" is treated as a failed
     * survey.
     */
    private volatile String allSSID = "";
    /**
     * Recorded only after startConnectWiFi verifies the home AP connection.
     */
    private String AP_password = "";
    /**
     * Eagerly built singleton; the private constructor keeps it the only instance.
     */
    private static final WiFiConnectManager ourInstance = new WiFiConnectManager();
    /**
     * Cancel switch: true after init and false after exit; every blocking loop re-checks it and
     * returns early once it is false.
     */
    private volatile boolean scanning = false;
    /**
     * Refreshed by getAllWifiList and read by startConnectWiFi when it looks up the target AP.
     */
    private List<ScanResult> mScanResults;
    private ScanResult g_ScanResult;

    public static WiFiConnectManager getInstance() {
        return ourInstance;
    }

    private WiFiConnectManager() {}

    /**
     * The order matters: SCLib is initialised before the handler is attached and Wi-Fi is set up.
     * Handler's no-argument constructor binds to the calling thread's Looper, so callbacks run on
     * the thread that called init. Setting scanning to true lets the connect loops run.
     */
    public void init(Context context) {
        this.SCLib.rtk_sc_init();
        this.SCLib.TreadMsgHandler = new MsgHandler();
        this.SCLib.WifiInit(context);
        this.scanning = true;
    }

    /**
     * Clears scanning first so that loops running on other threads stop at their next check, then
     * reopens Wi-Fi and shuts SCLib down.
     */
    public void exit() {
        this.scanning = false;
        this.SCLib.WifiOpen();
        this.SCLib.rtk_sc_exit();
    }

    /**
     * Stops any SCLib configuration run, then asks SCLib for the connected stations. Returns [MAC,
     * IP] of the first station, or an empty list when none is reported.
     */
    public List<String> getWiFiDevice(Context context) {
        List<String> result = new ArrayList<>();
        this.SCLib.rtk_sc_stop();
        List list = new ArrayList<>();
        Progress.progress("get STA device START");
        SCLib.rtk_sc_get_connected_sta_num();
        SCLib.rtk_sc_get_connected_sta_info(list);
        WLog.i(TAG, "getWiFiDevice: " + JSON.toJSONString(list));
        // Only the first station is reported; any others in the list are ignored.
        if (list.size()>0) {
            result.add((String) ((HashMap) list.get(0)).get("MAC"));
            result.add((String) ((HashMap) list.get(0)).get("IP"));
        }
        Progress.progress("get STA device END");
        return result;
    }

    /**
     * Written at the end of Configure_softAP_action: the soft AP's BSSID and its DHCP server
     * address as text; both are empty before the first run.
     */
    String config_softAp_bssid = "", config_softAp_gateway = "";
    /**
     * Returns [soft AP BSSID, soft AP server address] from the last Configure_softAP_action run,
     * without querying SCLib.
     */
    public List<String> getWiFiDeviceV2(Context context) {
        List<String> result = new ArrayList<>();
        Progress.progress("get STA device START");
        result.add(this.config_softAp_bssid);
        result.add(this.config_softAp_gateway);
        Progress.progress("get STA device END");
        return result;
    }

    /**
     * Runs the whole soft-AP provisioning synchronously on the caller's thread and returns true
     * only when Configure_softAP_action delivered the profile to the device's soft AP.
     */
    public boolean startSmartConfig(Context context) {
        String s_SSID = SCCtlOps.ConnectedSSID;
        String s_BSSID = SCCtlOps.ConnectedBSSID;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        Progress.progress("smart config START");
        // Reset so that a timeout or finish message from an earlier run doesn't end this run's
        // waits at once.
        this.TimesupFlag_cfg = false;
        int dhcp_gateway = dhcpInfo.gateway;
        int dhcp_ipaddr = dhcpInfo.ipAddress;

        Progress.progress("start connect softAP");
        int result = Configure_softAP_action(context);

        Progress.progress("smart config END");
        WLog.d(TAG, "ReadyCount Finish!!!");
        return result == 1;
    }

    /**
     * Blocking connect to the home AP. It turns Wi-Fi on if needed, looks the AP up in the scan
     * list, makes up to 50 connect attempts, waits for association and then for a full DHCP lease,
     * and checks the SSID. On success it stores the network in SCCtlOps for the later soft-AP step
     * and returns true.
     */
    public boolean startConnectWiFi(Context context, String SSID, String BSSID, String pass) {
        boolean active = false;
        long enter_time = System.currentTimeMillis();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Progress.progress("connect START");
        // When Wi-Fi is off, it opens Wi-Fi through SCLib and polls once a second until Wi-Fi is
        // enabled or scanning is cleared, then starts a scan and waits 2.5 s so that results
        // exist.
        if (!wifiManager.isWifiEnabled()) {
            Progress.progress("WiFi start open");
            this.SCLib.WifiOpen();
            do {
                SystemClock.sleep(1000);
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            } while (!wifiManager.isWifiEnabled() && this.scanning);
            Progress.progress("WiFi start scan");
            this.SCLib.WifiStartScan();
            SystemClock.sleep(2500);
        }
        Progress.progress("WiFi is enable, start get WiFi List");
        getAllWifiList(context);
        boolean found_remote_AP = false;
        ScanResult sr = null;
        // A non-empty BSSID is matched exactly; otherwise the SSID is matched. The loop never
        // breaks, so the last matching entry wins: with two scan entries named "Home" and no BSSID
        // given, the later one is used.
        if (this.mScanResults != null) {
            for (ScanResult ap : this.mScanResults) {
                if (!StringUtil.isNull(BSSID) && StringUtil.equals(ap.BSSID, BSSID)) {
                    Progress.progress("Search home ap success");
                    found_remote_AP = true;
                    sr = ap;
                } else if (StringUtil.equals(ap.SSID, SSID)){
                    Progress.progress("Search home ap success");
                    found_remote_AP = true;
                    sr = ap;
                }
            }
        }
        if (!found_remote_AP) {
            Progress.progress("Search target WiFi failed");
            return false;
        }

        boolean active_ret = false;
        int CONNECT_CNT = 0;
        // Each attempt gives connectSpecificSID 15 quiet polls. Because of the post-increment,
        // CONNECT_CNT is 1 after a first-try success and 51 after 50 failures.
        while (CONNECT_CNT++ < 50 && this.scanning) {
            Progress.progress(20, "start connect home ap: " + sr.SSID + ", retry: " + CONNECT_CNT);
            active = connectSpecificSID(context, sr, pass, 15, true, CONNECT_CNT);
            if (active) {
                active_ret = true;
                break;
            } else {
                WLog.d(TAG, "retry (" + CONNECT_CNT + ") to connect remote AP:" + sr.SSID);
            }
        }
        active = active_ret;
        Progress.progress("connect home ap success, start check connection result");
        NetworkInfo mWifi;
        // the wait counter continues from the connect retry count
        int i = CONNECT_CNT;
        // Polls every 500 ms until the supplicant is COMPLETED, the network reports connected, or
        // i passes 60. After a first-try success, i starts at 1, which allows about 30 s. After 50
        // failures, i starts at 51, so only about 10 polls run and the 10–15 window below is never
        // reached.
        do {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            WLog.d(TAG, "=======connect AP======= wait" + String.valueOf(60 - (++i)) + " mWifi State: " + mWifi.getState());

            // During counts 10 to 15, it turns Wi-Fi on again unless Wi-Fi is already enabling,
            // and marks active true even if every connect attempt failed; the SSID check later can
            // still clear it.
            if (i >= 10 && i <= 15 && this.scanning) {
                if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                    wifiManager.setWifiEnabled(true);
                    WLog.w(TAG, "wifiManager.setWifiEnabled(true)");
                    active = true;
                }
            }
        } while ((wifiManager.getConnectionInfo().getSupplicantState()!=SupplicantState.COMPLETED)
                && !mWifi.isConnected() && (i <= 60) && this.scanning);

        DhcpInfo dhcpInfoGet = wifiManager.getDhcpInfo();
        int CHK_DHCP_CNT = 0;
        // Up to 100 rounds. Each round waits up to about 10 s (100 × 100 ms) for isWiFiConnect,
        // then reads the lease and stops once DNS, gateway, server and IP are all non-zero;
        // otherwise it calls reconnect. If the rounds run out, the last incomplete lease is still
        // logged below.
        while (CHK_DHCP_CNT < 100 && this.scanning) {
            CHK_DHCP_CNT++;
            int check_connected_cnt = 0;
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                boolean check_connected = isWiFiConnect(context);
                if (check_connected || check_connected_cnt++ >= 100 || !this.scanning) {
                    break;
                }
            }
            WLog.d(TAG, "connect ation=>checkConnected: " + String.valueOf(CHK_DHCP_CNT) + "-" + String.valueOf(check_connected_cnt));
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            dhcpInfoGet = wifiManager.getDhcpInfo();
            if (dhcpInfoGet.dns1 != 0 && dhcpInfoGet.gateway != 0 && dhcpInfoGet.serverAddress != 0 && dhcpInfoGet.ipAddress != 0) break;
            wifiManager.reconnect();
        }
        Progress.progress("WiFi is connected");
        WLog.i(TAG, "(target AP)DNS 1: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfoGet.dns1));
        WLog.i(TAG, "(target AP)Server IP: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfoGet.serverAddress));
        WLog.i(TAG, "(target AP)Default Gateway: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfoGet.gateway));
        WLog.i(TAG, "(target AP)IP Address: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfoGet.ipAddress));
        WLog.i(TAG, "(target AP)Subnet Mask: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfoGet.netmask));
        String testSSID = "";
        // getSSID returns the name in double quotes when it can be decoded as text, so the quotes
        // are stripped before it is compared with the scan result's bare SSID.
        if (wifiManager.getConnectionInfo().getSSID() != null) {
            testSSID = wifiManager.getConnectionInfo().getSSID();
            testSSID = testSSID.indexOf("\"") == 0 ? testSSID.substring(1, testSSID.length() - 1) : testSSID;
            if (!sr.SSID.equals(testSSID)) {
                active = false;
            }
            WLog.d(TAG, "Home AP's SSID is " + wifiManager.getConnectionInfo().getSSID() + " (" + wifiManager.getConnectionInfo().getBSSID() + ")");
        }
        Progress.progress("check connect AP correctly: " + active);
        // Only a verified connection is published. Configure_softAP_action later reads these
        // SCCtlOps fields to build the profile it sends to the device.
        if (active) {
            SCCtlOps.ConnectedSSID = sr.SSID;
            SCCtlOps.ConnectedBSSID = sr.BSSID;
            SCCtlOps.ConnectedPasswd = pass;
            this.g_ScanResult = sr;
            this.AP_password = pass;
        }
        Progress.progress("connect END: time consuming " + (System.currentTimeMillis() - enter_time) + " ms active: " + active + " wifiConnected: " + active);
        return active;
    }

    /**
     * Logs the current connection when any of three connected signals holds, then always replaces
     * mScanResults with SCLib's scan list.
     */
    private void getAllWifiList(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED
                || mWifi.isConnected()
                || wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            String SSID = wifiInfo.getSSID();
            String BSSID = wifiInfo.getBSSID();

            String stripSSID = SSID;
            if (SSID.indexOf("\"") == 0)
                stripSSID = SSID.substring(1, SSID.length() - 1);

            int ip = wifiInfo.getIpAddress();
            int ip1 = ip >>> 24;
            int temp = ip & 0xFFFFFF;
            int ip2 = temp / 65536;
            temp = temp % 65536;
            int ip3 = temp / 256;
            int ip4 = temp % 256;
            String ipText = String.valueOf(ip4) + "." + String.valueOf(ip3) + "." + String.valueOf(ip2) + "." + String.valueOf(ip1);
            WLog.i(TAG, "Connected SSID :" + SSID);
            WLog.i(TAG, "Connected BSSID:" + BSSID);
            WLog.i(TAG, "Connected IP:" + ipText);
        }
        this.mScanResults = this.SCLib.WifiGetScanResults();
    }

    /**
     * Connects to one scan result and reports whether the phone ended up on that SSID. It reuses a
     * saved configuration that matches and falls back to creating a new one, each with a second
     * "directly" variant on failure. It then polls the connection state every time_ms until
     * connected, until a state counter gives up, or until maxConnCtrlTime quiet polls pass.
     */
    private boolean connectSpecificSID(Context context, ScanResult scanResult, String pass, int maxConnCtrlTime, boolean fgSpeedUp, int retryCount) {
        int channel = ieee80211_frequency_to_channel(scanResult.frequency);
        WLog.d(TAG, "connect_specific_SSID  (" + channel + ") " + scanResult.SSID + " BSSID:" + scanResult.BSSID + " retryCount: " + retryCount);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String currentSSID = "";
        boolean active = false;
        boolean existed = false;
        String previousSSID = "";
        WifiConfiguration config_origin = null;
        if (this.SCLib.getConnectedWifiSSID() != null) {
            previousSSID = this.SCLib.getConnectedWifiSSID();
            if (previousSSID != null && previousSSID.length() > 0) {
                previousSSID = previousSSID.indexOf("\"") == 0 ? previousSSID.substring(1, previousSSID.length() - 1) : previousSSID;
                // The shortcut needs fgSpeedUp to be false and the SSID to lack the soft-AP
                // prefix; both callers in this class pass true, so they always go through a full
                // connect.
                if (scanResult.SSID.equals(previousSSID) && previousSSID.indexOf(softAP_SSID_prefix) != 0 && !fgSpeedUp) {
                    active = true;
                    WLog.d(TAG, "The " + previousSSID + " is connected.");
                    return active;
                }
            }
        }

        // Saved entries with a concrete BSSID (not null and not "any") match only on the same
        // BSSID, and also need the SSID to agree when their SSID is non-empty. Entries without a
        // BSSID match on SSID alone. previousSSID is reused as scratch for each entry's unquoted
        // SSID and keeps the previous entry's value when an entry's SSID is null.
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        int i = 0;
        WifiConfiguration conf;
        if (configuredNetworks != null) {
            for (i = 0; i < configuredNetworks.size(); i++) {
                conf = configuredNetworks.get(i);
                WifiConfiguration wifiConfiguration = conf;
                if (wifiConfiguration.SSID != null)
                    if (wifiConfiguration.SSID.indexOf("\"") == 0)
                        previousSSID = wifiConfiguration.SSID.substring(1, wifiConfiguration.SSID.length() - 1);
                    else
                        previousSSID = wifiConfiguration.SSID;
                if (wifiConfiguration.BSSID != null && !wifiConfiguration.BSSID.equalsIgnoreCase("any")) {
                    if (wifiConfiguration.BSSID.equalsIgnoreCase(scanResult.BSSID)) {
                        if (previousSSID.length() > 0 && !previousSSID.equals(scanResult.SSID))
                            continue;
                        existed = true;
                        config_origin = conf;
                        break;
                    }
                    continue;
                }
                if (previousSSID.length() > 0 && previousSSID.equals(scanResult.SSID)) {
                    existed = true;
                    config_origin = conf;
                    break;
                }
            }
        }
        // config_origin is only recorded; the reuse path rebuilds the configuration from the scan
        // result and its security type through Wifi.getWifiConfiguration.
        if (existed) {
            String sec = Wifi.ConfigSec.getScanResultSecurity(scanResult);
            conf = Wifi.getWifiConfiguration(wifiManager, scanResult, sec);
            if (conf != null) {
                active = Wifi.changePasswordAndConnect(context, wifiManager, conf, pass, 0);
                if (!active) {
                    WLog.d(TAG, "changePasswordAndConnect_directly");
                    conf = Wifi.getWifiConfiguration(wifiManager, scanResult, sec);
                    if (conf != null)
                        active = Wifi.changePasswordAndConnect_directly(context, wifiManager, conf, pass, 0);
                } else {
                    WLog.i(TAG, "Using wifi configuration");
                }
            } else {
                WLog.d(TAG, "config_origin = null");
            }
        }
        if (!active) {
            WLog.i(TAG, "To use new wifi configuration");
            // Reads the secure setting "wifi_num_open_networks_kept", defaulting to 10, and passes
            // it as the limit to the new-network helpers.
            int num_open_networks = Settings.Secure.getInt(context.getContentResolver(), "wifi_num_open_networks_kept", 10);
            active = Wifi.connectToNewNetwork(context, wifiManager, scanResult, pass, num_open_networks);
            if (!active) {
                active = Wifi.connectToNewNetwork_directly(context, wifiManager, scanResult, pass, num_open_networks);
            }
        }

        NetworkInfo.DetailedState prev_mWifiState = NetworkInfo.DetailedState.IDLE;
        NetworkInfo.DetailedState cur_mWifiState = NetworkInfo.DetailedState.IDLE;

        SupplicantState prev_WifiInfoState = SupplicantState.UNINITIALIZED;
        SupplicantState cur_WifiInfoState = SupplicantState.UNINITIALIZED;

        int times = 0;
        int time_conn_state_err = 0;
        int time_intermediate_conn_state = 0;
        int time_try_connect_after_magic_package = 0;
        int time_disconnected = 0;
        int prev_times = 0;
        int max_try_connect_after_magic_package = 10;
        int max_disconnected = 5;
        // From retry 5 on, the poll period is staggered by (retryCount % 3) × 250 ms. Retry 5
        // waits 1500 ms, retry 6 waits 1000 ms and retry 7 waits 1250 ms.
        int time_ms = 1000;
        if (retryCount > 4)
            time_ms += (retryCount % 3) * 250;
        // Exits early on supplicant COMPLETED, after more than 20 intermediate-state polls, 10
        // scanning polls or 5 disconnected polls. The condition at the bottom ends the loop once
        // isWiFiConnect holds, once prev_times reaches maxConnCtrlTime, or once scanning is
        // cleared. Because intermediate states and the first two state errors reset prev_times,
        // maxConnCtrlTime counts only polls without progress.
        do {
            try {
                Thread.sleep(time_ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ++times;
            ++prev_times;

            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                break;
            }
            NetworkInfo mWifi_temp = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            cur_mWifiState = mWifi_temp.getDetailedState();
            cur_WifiInfoState = wifiManager.getConnectionInfo().getSupplicantState();
            WLog.i(TAG, "connect AP=== wait" + String.valueOf(times) + " mWifi State: " + cur_mWifiState + " " + cur_WifiInfoState + " " + WifiInfo.getDetailedStateOf(cur_WifiInfoState));
            if ((prev_mWifiState != cur_mWifiState) || (prev_WifiInfoState != cur_WifiInfoState)) {
                prev_mWifiState = cur_mWifiState;
                prev_WifiInfoState = cur_WifiInfoState;
            }
            // while associating, none of the state counters below are updated
            if (!(((cur_WifiInfoState == SupplicantState.ASSOCIATING) || (cur_WifiInfoState == SupplicantState.ASSOCIATED)) && WifiInfo.getDetailedStateOf(cur_WifiInfoState) == NetworkInfo.DetailedState.CONNECTING)) {
                // Any state other than the plain DISCONNECTED-and-SCANNING idle combination counts
                // as a state error, and only the first two errors restart the quiet-poll count.
                if (!((cur_mWifiState == NetworkInfo.DetailedState.DISCONNECTED) && (cur_WifiInfoState == SupplicantState.SCANNING) && (WifiInfo.getDetailedStateOf(cur_WifiInfoState) == NetworkInfo.DetailedState.SCANNING))) {
                    if (++time_conn_state_err < 3) prev_times = 0;
                }

                if ((cur_mWifiState == NetworkInfo.DetailedState.OBTAINING_IPADDR) || (cur_WifiInfoState == SupplicantState.ASSOCIATING) || (WifiInfo.getDetailedStateOf(cur_WifiInfoState)) == NetworkInfo.DetailedState.OBTAINING_IPADDR || WifiInfo.getDetailedStateOf(cur_WifiInfoState) == NetworkInfo.DetailedState.CONNECTING) {
                    time_intermediate_conn_state++;
                    prev_times = 0;
                    if(time_intermediate_conn_state > 20)
                        break;
                }
                // While the supplicant is scanning, the supplicant is pinged and logged when it
                // doesn't answer, and the scan polls are counted towards a limit of 10.
                if ((cur_WifiInfoState == SupplicantState.SCANNING) || (WifiInfo.getDetailedStateOf(cur_WifiInfoState)) == NetworkInfo.DetailedState.SCANNING) {
                    if(!wifiManager.pingSupplicant())
                        WLog.e(TAG, "wifiManager.pingSupplicant():" + wifiManager.pingSupplicant());
                    time_try_connect_after_magic_package++;
                    if (time_try_connect_after_magic_package >= max_try_connect_after_magic_package)
                        break;
                }
                if (cur_mWifiState == NetworkInfo.DetailedState.DISCONNECTED) {
                    time_disconnected++;
                    if (time_disconnected >= max_disconnected) {
                        break;
                    }
                }
            }
        } while (!isWiFiConnect(context) && (prev_times < maxConnCtrlTime) && this.scanning);

        // currentSSID defaults to the last scratch SSID from the lookup above and is replaced by
        // the live, unquoted SSID whenever one is reported. A different SSID forces failure even
        // if a connect helper succeeded.
        currentSSID = previousSSID;
        if (wifiManager.getConnectionInfo().getSSID() != null) {
            currentSSID = wifiManager.getConnectionInfo().getSSID();
            currentSSID = currentSSID.indexOf("\"") == 0 ? currentSSID.substring(1, currentSSID.length() - 1) : currentSSID;
            if (!scanResult.SSID.equals(currentSSID)) {
                WLog.e(TAG, "s_result.SSID:" + scanResult.SSID + " v.s. s_SSID:" + currentSSID);
                active = false;
            }
        }
        // The result is true when a helper succeeded and the network reports connected, or else
        // when the supplicant was COMPLETED at the last poll inside the loop and the SSID matches.
        // Every other case returns false.
        NetworkInfo mWifi_temp2 = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (active && mWifi_temp2.isConnected()) {
            WLog.d(TAG, "SSID is " + currentSSID + " connection spend(" + String.valueOf(times) + ")" + "s");
        } else if ((connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) &&
                (scanResult.SSID.equals(currentSSID))) {
            active = true;
            WLog.d(TAG, "SSID is " + currentSSID + " connection spend(" + String.valueOf(times) + ")" + "s !!");
        } else {
            WLog.w(TAG, "active:" + active + " mWifi.isConnected():" + mWifi_temp2.isConnected());
            WLog.w(TAG, "SSID is " + currentSSID + " connection spend(" + String.valueOf(times) + ")" + "s xxxxxxxxxx");
            active = false;
        }
        return active;
    }

    /**
     * Counts Wi-Fi as connected when ConnectivityManager says so or, failing that, when the
     * supplicant has COMPLETED, which can happen before an IP address is assigned.
     */
    private boolean isWiFiConnect(Context context) {
        boolean isConnected = ((ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .isConnected();
        if(!isConnected) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                return true;
            }
        }
        return isConnected;
    }

    /**
     * Handles SCLib's status codes on the Looper of the thread that called init. Codes -1
     * (timeout) and 6 (finish) stop SCLib and set TimesupFlag_cfg, which ends the waits in
     * Configure_softAP_action. Code 1 passes the ack bytes to SCCtlOps. Code 0xf0 stores the
     * survey string that the soft-AP search waits for. The other codes are only logged.
     */
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            WLog.i(TAG, "MsgHandler handleMessage: " + msg.what);
            switch (msg.what) {
                case -2:
                    WLog.i("WSC|MsgHandler", "DiscoverACK failed");
                    break;
                case -1:
                    WLog.e("WSC|MsgHandler", "Config Timeout");
                    WiFiConnectManager.this.SCLib.rtk_sc_stop();
                    WiFiConnectManager.this.TimesupFlag_cfg = true;
                    break;
                case 6:
                    WLog.d("WSC|MsgHandler", "Config Finish");
                    WiFiConnectManager.this.SCLib.rtk_sc_stop();
                    WiFiConnectManager.this.TimesupFlag_cfg = true;
                    break;
                case 0:
                    WLog.i("WSC|MsgHandler", "Config SuccessACK");
                    break;
                case 1:
                    WLog.i("WSC|MsgHandler", "DiscoverACK OK");
                    SCCtlOps.handle_discover_ack((byte[]) msg.obj);
                    break;
                case 3:
                    WLog.i("WSC|MsgHandler", "DelProfACK");
                    break;
                case 4:
                    WLog.i("WSC|MsgHandler", "RenameDevACK");
                    break;
                case 7:
                    WLog.i(TAG, "SiteSurveyFinish!!!!");
                    WLog.i(TAG, "NewAPACK!!!!");
                    break;
                case 0xf0:
                    Progress.progress("SiteSurveyFinish");
                    WLog.i(TAG, "SiteSurveyFinish!!!!");
                    WiFiConnectManager.this.allSSID = (String) msg.obj ;
                    WLog.i(TAG, "allSSID: "+ WiFiConnectManager.this.allSSID);
                    break;
            }
        }
    }

    /**
     * Converts an IEEE 802.11 centre frequency in MHz to a channel number. 2484 is channel 14.
     * Lower frequencies use (f − 2407) / 5, so 2437 gives 6. Higher frequencies use f / 5 − 1000,
     * so 5180 gives 36.
     */
    private int ieee80211_frequency_to_channel(int freq) {
        if (freq == 2484)
            return 14;
        if (freq < 2484)
            return (freq - 2407) / 5;
        return freq / 5 - 1000;
    }

    /**
     * Returns 1 when the profile was sent to the device's soft AP, 0 when all 15 attempts ran out,
     * and -11 when no device AP was found. It first records a baseline of the current connection
     * (IP, BSSID, DHCP server), starts the SCLib soft-AP search and waits for its result, then
     * repeatedly joins the soft AP, waits for a new lease and sends the SCCtlOps profile.
     */
    private int Configure_softAP_action(Context context) {
        WLog.w(TAG, "====================Configure_softAP Start====================");
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean conn = false;
        long enter_time_temp = System.currentTimeMillis();
        this.SCLib.rtk_sc_reset();

        int connected_timer = 0;
        WLog.d(TAG, "!!!!!!!!!!!!!!!0. check if wifi is connected");
        // Waits up to 10 s for the current Wi-Fi to connect so that the baseline read below
        // reflects the home AP rather than an empty connection.
        while ((connected_timer++ < 10) && this.scanning && !TimesupFlag_cfg) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            NetworkInfo tempInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (tempInfo.getState() == NetworkInfo.State.CONNECTED && tempInfo.isConnected()) {
                break;
            }
        }
        // Baseline values. The DHCP check later treats the phone as moved to the soft AP only when
        // the BSSID, and in the first case also the server address, differ from these.
        int CONN_ipaddr1 = wifiManager.getConnectionInfo().getIpAddress();
        String CONN_bssid1 = wifiManager.getConnectionInfo().getBSSID();
        DhcpInfo dhcpInfo1 = wifiManager.getDhcpInfo();
        int CONN_gateway = dhcpInfo1.serverAddress;
        // getCurrentChannel returns -1 when the current AP is not in the scan list, which counts
        // as 2.4 GHz. Channels 6 and 14 give false, while channel 36 gives true.
        boolean Is5G = getCurrentChannel(wifiManager) <= 14 ? false : true;

        this.allSSID = "";
        this.SCLib.SoftAP_setSSID_prefix(softAP_SSID_prefix);
        this.SCLib.SoftAPInit(cfgDeviceNumber, CONN_ipaddr1, Is5G);
        WLog.d(TAG, "!!!!!!!!!!!!!!!1. search DUT AP");
        // About 60 s in 100 ms steps. The count is shared with the repeated search at attempt 5,
        // so that search gets only the time the first one left.
        int sleep_conn_conter = 600;
        while (!this.TimesupFlag_cfg) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if ((this.allSSID.length() != 0) || (--sleep_conn_conter <= 0) || (!this.scanning)) break;
        }
        // A survey answer of "ERROR" or no answer at all ends the run with -11.
        if((!this.allSSID.equals("ERROR")) && (this.allSSID.length() != 0)) {
            ScanResult scanResult = this.SCLib.getDUT_by_scanResults();
            if (scanResult == null) return -11;
            WLog.d(TAG, "!!!!!!!!!!!!!!!2. connect soft AP");
            String softAp_bssid = "";
            DhcpInfo dhcpInfo = dhcpInfo1;
            // set once a DHCP check saw no IP address; kept for all later checks
            boolean dhcpLeaseTimeChanged = false;
            int time = 0;
            // Up to 15 attempts. A failed connect moves straight to the next attempt. At attempt 5
            // the device search is restarted and scanResult is refreshed, since the soft AP may
            // have been missed or changed.
            while ((time++ < 15) && this.scanning && !this.TimesupFlag_cfg) {
                if(time == 5) {
                    this.allSSID = "";
                    this.SCLib.SoftAPInit(cfgDeviceNumber, CONN_ipaddr1, Is5G);
                    WLog.d(TAG, "!!!!!!!!!!!!!!!1. search DUT AP again");
                    while (!this.TimesupFlag_cfg) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if ((this.allSSID.length() != 0) || (--sleep_conn_conter <= 0) || (!this.scanning)) break;
                    }
                    if((this.allSSID.equals("ERROR")) || (this.allSSID.length() == 0)) {
                        WLog.e(TAG, "try to get scanResults fail");
                        return -11;
                    }
                    scanResult = this.SCLib.getDUT_by_scanResults();
                    if (scanResult == null) {
                        return -11;
                    }
                    WLog.d(TAG, "!!!!!!!!!!!!!!!2. connect soft AP again");
                }
                if (!this.TimesupFlag_cfg) {
                    // Joins the soft AP with fgSpeedUp set and 20 quiet polls; the attempt number
                    // is passed as the retry count, which staggers the poll period from attempt 5
                    // on.
                    if (!connectSpecificSID(context, scanResult, "12345678", 20, true, time)) {
                        continue;
                    }
                } else {
                    break;
                }
                int find_DHCP = 0;
                // Up to 20 lease checks, each waiting up to 30 × 250 ms for a connection plus 500
                // ms. A lease counts when server and IP are non-zero and the BSSID is non-empty,
                // not all zeros, and different from the baseline. Before any zero IP has been
                // seen, the server address must also differ from the baseline. Every second check
                // triggers reconnect.
                while (find_DHCP < 20 && this.scanning) {
                    int timeout_cnt = 0;
                    while (timeout_cnt++ < 30 && !isWiFiConnect(context) && this.scanning) {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    WLog.d(TAG, " (soft AP)check DHCP: " + String.valueOf(find_DHCP + 1) + "-" + String.valueOf(timeout_cnt) + " ===========");
                    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    dhcpInfo = wifiManager.getDhcpInfo();
                    softAp_bssid = wifiManager.getConnectionInfo().getBSSID();

                    if (dhcpInfo.ipAddress == 0) {
                        dhcpLeaseTimeChanged = true;
                    }
                    if(softAp_bssid != null)
                        if (dhcpInfo.serverAddress != 0 && dhcpInfo.ipAddress != 0 && softAp_bssid.length() > 0 && !softAp_bssid.equals("00:00:00:00:00:00")) {
                            if (!dhcpLeaseTimeChanged) {
                                if (!softAp_bssid.equals(CONN_bssid1) && CONN_gateway != dhcpInfo.serverAddress) {
                                    break;
                                }
                                WLog.d(TAG, "#2 check renew IP!!!!!");
                            } else {
                                if (!softAp_bssid.equals(CONN_bssid1) && dhcpInfo.serverAddress != 0) {
                                    break;
                                }
                                WLog.d(TAG, "#1 check renew IP!!!!!");
                            }
                        } else {
                            WLog.w(TAG, "DHCP check@ Server IP: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfo.serverAddress));
                            WLog.w(TAG, "DHCP check@ IP Address: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfo.ipAddress));
                            WLog.w(TAG, "DHCP check@ softAp_bssid:" + softAp_bssid + "(" + softAp_bssid.length() + ")");
                        }
                    else {
                        WLog.e(TAG, "softAp_bssid is null");
                    }

                    find_DHCP++;
                    if (find_DHCP % 2 == 0) {
                        wifiManager.reconnect();
                        WLog.w(TAG, "reconnect for DHCP lease IP");
                    }
                }

                boolean isSuc_onAP;
                String ssid_ap = wifiManager.getConnectionInfo().getSSID();
                ssid_ap = ssid_ap.indexOf("\"") == 0 ? ssid_ap.substring(1, ssid_ap.length() - 1) : ssid_ap;
                // If the phone is still on the home AP's BSSID, or on an SSID without the soft-AP
                // prefix, the profile is not sent and the next attempt starts.
                if (SCCtlOps.ConnectedBSSID.equals(softAp_bssid) || ssid_ap.indexOf(softAP_SSID_prefix) != 0) {
                    WLog.e(TAG, "The connected AP is remote AP(" + wifiManager.getConnectionInfo().getSSID() + ")!!! " + SCCtlOps.ConnectedBSSID + " v.s. " + softAp_bssid);
                    continue;
                }
                if (softAp_bssid == null) {
                    WLog.e(TAG, "softAp BSSID is null");
                    continue;
                }
                WLog.d(TAG, "Soft AP:" + wifiManager.getConnectionInfo().getSSID());
                WLog.d(TAG, "DNS 1: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfo.dns1));
                WLog.d(TAG, "DNS 2: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfo.dns2));
                WLog.d(TAG, "Default Gateway: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfo.gateway));
                WLog.d(TAG, "IP Address: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfo.ipAddress));
                WLog.d(TAG, "Lease Time: " + dhcpInfo.leaseDuration);
                WLog.d(TAG, "Subnet Mask: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfo.netmask));
                WLog.d(TAG, "Server IP: " + SCNetworkOps.IntegerLE2IPStr(dhcpInfo.serverAddress));
                WLog.d(TAG, "softAp bssid: " + softAp_bssid);

                int DUT_IP = 0;
                // When no DHCP server address was seen, a fixed built-in address is used as the
                // device's IP.
                if (dhcpInfo.serverAddress == 0) {
                    DUT_IP = 267692224;
                } else {
                    DUT_IP = dhcpInfo.serverAddress;
                }
                WLog.d(TAG, "!!!!!!!!!!!!!!!3. send profile");
                WLog.i(TAG, "Send: "+ SCCtlOps.ConnectedSSID + " BSSID:" + SCCtlOps.ConnectedBSSID);
                // softAP_cmd_send returns a string, and only a non-empty reply counts as delivery,
                // which ends the attempts with conn set.
                isSuc_onAP = this.SCLib.softAP_cmd_send(SCCtlOps.ConnectedSSID, SCCtlOps.ConnectedPasswd, SCCtlOps.ConnectedBSSID, this.pinCodeText, DUT_IP, softAp_bssid).length() > 0;
                if (isSuc_onAP) {
                    conn = true;
                    break;
                }
                WLog.e(TAG, "softAP_cmd_send FAIL !!!");
            }
            Long curr_time_temp = System.currentTimeMillis();
            // Logs the elapsed seconds; the second branch covers a current time below the start
            // time.
            WLog.d(TAG, "====================Configure_softAP End================ spend " + ((curr_time_temp >= enter_time_temp) ? (curr_time_temp - enter_time_temp) / 1000 : (Long.MAX_VALUE - enter_time_temp + curr_time_temp) / 1000));
            // Stored even when delivery failed, so getWiFiDeviceV2 may return an empty or stale
            // BSSID and the baseline server address.
            this.config_softAp_bssid = softAp_bssid;
            this.config_softAp_gateway = SCNetworkOps.IntegerLE2IPStr(dhcpInfo.serverAddress);
            return conn ? 1 : 0;
        } else {
            WLog.e(TAG, "try to get scanResults fail");
            return -11;
        }
    }
    /**
     * Finds the scan entry whose BSSID and unquoted SSID match the current connection and returns
     * its channel, or -1 when none matches.
     */
    private int getCurrentChannel(WifiManager wifiManager) {
        WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
        List<ScanResult> scanResult = wifiManager.getScanResults();
        for (ScanResult ap : scanResult) {
            if (ap.BSSID.equalsIgnoreCase(mWifiInfo.getBSSID()) && ap.SSID.equalsIgnoreCase(mWifiInfo.getSSID().substring(1, mWifiInfo.getSSID().length() - 1)))
                return ieee80211_frequency_to_channel(ap.frequency);
        }
        return -1;
    }
}
