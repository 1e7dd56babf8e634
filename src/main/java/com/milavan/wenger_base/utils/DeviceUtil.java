/*
 * Builds a device identifier and reports the network MAC addresses and CPU serial it is made from.
 * getDeviceID combines the Ethernet MAC (or the Wi-Fi MAC if that is empty) with the CPU serial,
 * falls back to Build.SERIAL, hashes the result into a name-based UUID and keeps its last 24 hex
 * characters. Each source value is cached in a static field and is re-read only while the cached
 * value is empty. setContext must be called before getWiFiMAC for WifiManager to be used; without
 * it only the network interface is read.
 */
package com.milavan.wenger_base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceUtil {

    /**
     * Optional; when null, getWiFiMAC reads only the wlan0 network interface.
     */
    private static Context mContext;
    public static void setContext(Context context) {
        mContext = context;
    }

    private static String mDeviceId;
    private static String mWiFiMAC;           //无线网卡MAC地址
    private static String mEthernetMAC;       //以太网网卡MAC地址
    private static String mCPUInfo;

    private static final String WifiMacAddressFilePath = "/sys/class/net/wlan0/address";
    private static final String EthernetMacAddressFilePath = "/sys/class/net/eth0/address";
    private static final String DefaultMacAddress = "02:00:00:00:00:00";

    public static String getDeviceID(){

        // An empty result is never cached as a hit, so every call recomputes until some source
        // yields a value.
        if (TextUtils.isEmpty(mDeviceId)) {

            //获取有线网卡MAC地址
            String ethernetMAC = getEthernetMAC();

            //获取CPU序列号
            String cpuSerial = getCPUSerial();

            //上面获取的有线网卡MAC和cpu序列号，来计算让自己生成序列号
            String deviceId = (TextUtils.isEmpty(ethernetMAC) ? getWiFiMAC() : ethernetMAC) + cpuSerial;
            //-----如果设备的CPU不支持序列号的获取，同时没有MAC地址，则使用设备序列号
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getSerialNumber();
            }
            // nameUUIDFromBytes gives the same UUID for the same input, so the id stays stable
            // across calls and restarts while the MAC and serial do not change.
            UUID deviceUuid = UUID.nameUUIDFromBytes(deviceId.toLowerCase().getBytes());
            String uniqueId = deviceUuid.toString().replace("-","").toLowerCase();


            // The dash-free UUID is 32 hex characters; keeping the last 24 drops the first 8, e.g.
            // a 32-char value becomes characters 9 to 32.
            mDeviceId = lastSubString(uniqueId,24);
        }

        return mDeviceId;
    }

    public static String getDeviceMacAddress() {

        // Ethernet is preferred; Wi-Fi is only consulted when the eth0 file gave nothing.
        String mac = getEthernetMAC();
        if (TextUtils.isEmpty(mac)){
            mac = getWiFiMAC();
        }
        return mac;
    }

    public static String getCPUSerial() {
        // 获取CPU 序列号
        String serial = "";
        String str = getCPUInfo();

        String[] cpuInfo = str.split("\n");
        for (String s : cpuInfo) {

            // Takes the first line mentioning Serial that splits into exactly two parts, e.g.
            // "Serial : 0000abcd" gives "0000abcd"; a line with extra colons is skipped.
            if (s.contains("Serial")) {
                String[] ss = s.split(":");

                if (ss.length == 2){
                    serial = ss[1].trim();
                    break;
                }
            }
        }
        return serial;
    }

    public static String getSerialNumber(){
        // 获取设备序列号
        String ro_serialNo = Build.SERIAL;
        if (ro_serialNo == null)
            ro_serialNo = "";

        return ro_serialNo;
    }

    //获取以太网网卡mac地址
    private static String getEthernetMAC() {

        // A failed read stores "", which still counts as empty, so the file is read again on the
        // next call.
        if (TextUtils.isEmpty(mEthernetMAC)) {

            String macSerial = null;
            try {
                //加载文件到输入流
                File file = new File(EthernetMacAddressFilePath);
                InputStream inputStream = new FileInputStream(file);
                // Only the first line of the sysfs file is used, trimmed of whitespace.
                String macAddress = getStringFromStream(inputStream);
                inputStream.close();

                if (macAddress != null) {
                    macSerial = macAddress;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (macSerial == null)
                macSerial = "";

            mEthernetMAC = macSerial;
        }

        return mEthernetMAC;
    }

    //获取无线网卡MAC地址
    public static String getWiFiMAC() {
        if (TextUtils.isEmpty(mWiFiMAC)) {
            String macAddress = null;
            if (mContext == null) {
                macAddress = getMacAddressByInterface();
            } else {
                WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if(wifiInfo != null) {
                    // When WifiManager reports the address equal to DefaultMacAddress, the real
                    // value is looked up from the wlan0 interface and then the sysfs file.
                    if (DefaultMacAddress.equals(wifiInfo.getMacAddress())){

                        try{

                            macAddress = getMacAddressByInterface();
                            if(TextUtils.isEmpty(macAddress)){
                                macAddress = getWifiMacAddressByFile(wifiManager);
                            }

                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    } else
                        macAddress = wifiInfo.getMacAddress();
                }
            }

            if (macAddress == null)
                macAddress = "";

            mWiFiMAC = macAddress;
        }

        return mWiFiMAC;
    }

    private static String getCPUInfo() {
        //加载CPU信息
        if (TextUtils.isEmpty(mCPUInfo)) {
            StringBuffer sb = new StringBuffer();
            Process process = null;
            try {
                // The output of the cat command is buffered line by line with a newline re-added
                // after each, so getCPUSerial can split on newlines.
                process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                BufferedReader input = new BufferedReader(ir);

                String line;
                while ((line = input.readLine()) != null) {
                    sb.append(line + "\n");
                }
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }

            mCPUInfo = sb.toString();
        }

        return mCPUInfo;
    }

    private static String getMacAddressByInterface() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is considered, compared ignoring case; if none
                // exists, "" is returned.
                if (nif.getName().equalsIgnoreCase("wlan0")) {

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte is written as two lowercase hex digits plus a colon, e.g.
                        // bytes 0x0a,0x1b give "0a:1b:" before the trailing colon is removed.
                        macBuilder.append(String.format("%02x:",b));
                    }

                    if (macBuilder.length() > 0) {
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                    return macBuilder.toString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getWifiMacAddressByFile(WifiManager wifiManager) throws Exception {

        int wifiState = wifiManager.getWifiState();
        // Wi-Fi is switched on before reading the file, then set back to on only if the state read
        // at the start was WIFI_STATE_ENABLED.
        wifiManager.setWifiEnabled(true);
        String macAddress;
        try {
            File fl = new File(WifiMacAddressFilePath);
            FileInputStream fin = new FileInputStream(fl);
            macAddress = getStringFromStream(fin);
            fin.close();
        } finally {
            wifiManager.setWifiEnabled(WifiManager.WIFI_STATE_ENABLED == wifiState);
        }
        return macAddress;
    }

    private static String getStringFromStream(InputStream inputStream) throws IOException {
        String macSerial = "";
        if (inputStream != null) {
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            LineNumberReader inputBuffer = new LineNumberReader(inputReader);

            String macAddress = inputBuffer.readLine();
            if (macAddress != null) {
                macSerial = macAddress.trim();
            }
        }
        return macSerial;
    }

    /**
     * Returns at most the last size characters; e.g. ("abcdef", 4) gives "cdef", a shorter string
     * comes back whole, and null, empty input or size <= 0 give "".
     */
    private static String lastSubString(String str,int size){
        String subString = null;

        if(str != null){
            int length = str.length();
            if(length != 0 && size > 0){
                if(length <= size){
                    subString = str;
                }else{
                    subString = str.substring(str.length() - size,str.length());
                }
            }
        }

        if (subString == null)
            subString = "";

        return subString;
    }

}
