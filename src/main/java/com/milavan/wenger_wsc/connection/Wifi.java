/*
 * Joins a Wi-Fi network through WifiManager: reads an access point's security from its scan
 * capabilities, finds or makes the saved configuration, sets the password and connects.
 */
package com.milavan.wenger_wsc.connection;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Static helpers for joining a network. The four public joining methods all end in connect. They
 * differ in whether they build a new configuration or reuse a saved one, and in whether they save
 * the configuration or disconnect first.
 */
public class Wifi {

    /**
     * Security labels and the two ways of deriving one: from a scan result's capability text and
     * from a saved configuration's key management.
     */
    public static class ConfigSec {
        public static final String OPEN = "OPEN";
        public static final String WEP = "WEP";
        public static final String PSK = "PSK";
        public static final String EAP = "EAP";

        public static String getScanResultSecurity(ScanResult scanResult) {
            return getSecurity(scanResult.capabilities);
        }

        public static String getSecurity(String capabilities) {
            if (capabilities == null) {
                return OPEN;
            }
            // Order matters because the first substring found wins and WEP is tested first.
            // "[WPA2-PSK-CCMP][ESS]" gives PSK, and a string that names none of them, such as
            // "[ESS]", gives OPEN.
            for (String sec : new String[]{WEP, PSK, EAP}) {
                if (capabilities.contains(sec)) {
                    return sec;
                }
            }
            return OPEN;
        }

        /**
         * PSK is checked before the EAP types. A network with neither counts as WEP only if its
         * first WEP key is set, and as OPEN otherwise.
         */
        static String getWifiConfigurationSecurity(WifiConfiguration config) {
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                return PSK;
            }
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                    || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                return EAP;
            }
            return config.wepKeys[0] != null ? WEP : OPEN;
        }
    }

    /**
     * The saved configuration with the scan result's SSID and the given security, or null.
     */
    public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, ScanResult scanResult, String sec) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            // Saved SSIDs are stored in quotes, so the scan SSID is quoted before comparing. A
            // saved network with the same name but a different security does not match.
            if (quote(scanResult.SSID).equals(config.SSID) && sec.equals(ConfigSec.getWifiConfigurationSecurity(config))) {
                return config;
            }
        }
        return null;
    }

    /**
     * A saved configuration carries its network id, so connect updates that network in place
     * instead of adding a new one.
     */
    public static boolean changePasswordAndConnect(Context context, WifiManager wifiManager, WifiConfiguration config, String pass, int numOpenNetworksKept) {
        // The security must be read before setPassword runs, because setPassword clears the key
        // management it is derived from.
        setPassword(config, ConfigSec.getWifiConfigurationSecurity(config), pass);
        return connect(wifiManager, config, false) != -1;
    }

    /**
     * As changePasswordAndConnect, but drops the current connection first and saves nothing.
     */
    public static boolean changePasswordAndConnect_directly(Context context, WifiManager wifiManager, WifiConfiguration config, String pass, int numOpenNetworksKept) {
        setPassword(config, ConfigSec.getWifiConfigurationSecurity(config), pass);
        return connect(wifiManager, config, true) != -1;
    }

    /**
     * Saves a new configuration for the scan result and connects. Before an open network is
     * added, the saved open networks beyond numOpenNetworksKept - 1 are removed, oldest first.
     */
    public static boolean connectToNewNetwork(Context context, WifiManager wifiManager, ScanResult scanResult, String pass, int numOpenNetworksKept) {
        String sec = ConfigSec.getScanResultSecurity(scanResult);
        if (ConfigSec.OPEN.equals(sec)) {
            // The open network about to be added counts as one more, so the limit passed is one
            // less. With numOpenNetworksKept 3, saved open networks are cut to 2, and adding this
            // one makes 3. A value of 0 or 1 removes every saved open network.
            trimOpenNetworks(wifiManager, numOpenNetworksKept - 1);
        }
        return connect(wifiManager, newConfiguration(scanResult.SSID, scanResult.BSSID, sec, pass), false) != -1;
    }

    public static boolean connectToNewNetwork_directly(Context context, WifiManager wifiManager, ScanResult scanResult, String pass, int numOpenNetworksKept) {
        // Unlike connectToNewNetwork, this trims no open networks and does not save the
        // configuration. The current connection is dropped first.
        return connect(wifiManager, newConfiguration(scanResult.SSID, scanResult.BSSID, ConfigSec.getScanResultSecurity(scanResult), pass), true) != -1;
    }

    public static WifiConfiguration newConfiguration(String ssid, String bssid, String sec, String pass) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        config.BSSID = bssid;
        setPassword(config, sec, pass);
        return config;
    }

    private static void setPassword(WifiConfiguration config, String sec, String pass) {
        // Clearing first means a network that changes security type keeps only the new
        // key-management bit. Each branch sets one password field. WEP and open networks both use
        // NONE, and WEP also sets key slot 0 as the transmit key.
        config.allowedKeyManagement.clear();
        if (ConfigSec.PSK.equals(sec)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = quote(pass);
        } else if (ConfigSec.EAP.equals(sec)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.enterpriseConfig.setPassword(pass);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            if (ConfigSec.WEP.equals(sec)) {
                config.wepKeys[0] = quote(pass);
                config.wepTxKeyIndex = 0;
            }
        }
    }

    /**
     * Adds or updates the configuration and enables it alone; returns the network id, or -1.
     */
    public static int connect(WifiManager wifiManager, WifiConfiguration config, boolean directly) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // A new configuration has networkId -1 and is added, while one already saved is updated.
        // Either call returns -1 on failure, which ends the attempt before anything is saved or
        // disconnected.
        int id = config.networkId == -1 ? wifiManager.addNetwork(config) : wifiManager.updateNetwork(config);
        if (id == -1) {
            return -1;
        }
        // The direct path drops the current connection instead of saving the configuration list.
        // The other path saves it so that the network stays stored.
        if (directly) {
            wifiManager.disconnect();
        } else {
            wifiManager.saveConfiguration();
        }
        // Passing true to enableNetwork disables all other networks, so the device tries only this
        // one. The id is returned only if both this call and the reconnect request succeed.
        return wifiManager.enableNetwork(id, true) && wifiManager.reconnect() ? id : -1;
    }

    private static void trimOpenNetworks(WifiManager wifiManager, int max) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        int open = 0;
        for (WifiConfiguration config : configs) {
            if (ConfigSec.OPEN.equals(ConfigSec.getWifiConfigurationSecurity(config))) {
                open++;
            }
        }
        // Removes open entries in the order the list returns them, and a negative max counts as 0.
        // With 4 open networks and a max of 2, the first two open entries are removed.
        for (int i = 0; i < configs.size() && open > Math.max(max, 0); i++) {
            if (ConfigSec.OPEN.equals(ConfigSec.getWifiConfigurationSecurity(configs.get(i)))) {
                wifiManager.removeNetwork(configs.get(i).networkId);
                open--;
            }
        }
    }

    /**
     * Wraps text in double quotes, the form WifiManager uses for SSIDs, PSK passphrases and WEP
     * text keys.
     */
    private static String quote(String text) {
        return "\"" + text + "\"";
    }
}
