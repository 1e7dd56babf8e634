/*
 * Recognises edge-device access points by SSID prefix and converts between an IPv4 address and the
 * eight hex digits carried after that prefix, so a scan result can be turned into a device IP.
 * filterEdgeAp picks matching SSIDs, parseIpList strips the prefix and decodes what remains, and
 * encodeIp does the reverse. Access point open, close and status calls pass straight to a
 * WiFiHelper built from the given context.
 */
package com.milavan.iot.edge.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.milavan.iot.edge.common.util.WiFiHelper;

import java.util.ArrayList;
import java.util.List;

public class EdgeApHelper {

    public final static String SSID_PREFIX = "cnedbox_";
    private String ssidPrefix = SSID_PREFIX;
    public Context context;
    private WiFiHelper wiFiHelper;

    public EdgeApHelper(Context context) {
        this.context = context;
        wiFiHelper = new WiFiHelper(context);
    }


    public void setSSIDPrefix(String ssidPrefix) {
        this.ssidPrefix = ssidPrefix;
    }

    public String getSSIDPrefix() {
        return this.ssidPrefix;
    }

    /**
     * 过滤出边缘设备ap
     *
     * @param AllAp 扫描到的ap列表
     * @return 边缘设备ap的SSID列表
     */
    public List<String> filterEdgeAp(List<ScanResult> AllAp) {
        // Returns null, not an empty list, for null or empty input; otherwise SSIDs that are empty
        // are skipped and those starting with the configured prefix are kept in scan order.
        if (AllAp == null || AllAp.size() == 0) {
            return null;
        }
        List<String> edgeAPList = new ArrayList<>();
        String prefix = this.ssidPrefix;
        for (ScanResult result : AllAp) {
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            if (result.SSID.startsWith(prefix)) {
                edgeAPList.add(result.SSID);
            }

        }

        return edgeAPList;
    }

    /**
     * 解析边缘设备ip
     *
     * @return 从SSID中解析出的ip列表
     */
    public List<String> parseIpList(List<String> edgeApList) {
        if (edgeApList == null || edgeApList.size() < 0) {
            return null;
        }
        // Entries whose remainder after removing the prefix is empty, not exactly eight
        // characters long, or not hex, are skipped.
        List<String> ipList = new ArrayList<>();
        for (String edge : edgeApList) {
            String sIp = edge.replace(this.ssidPrefix, "");
            if(TextUtils.isEmpty(sIp)){
                continue;
            }
            String ip=decodeIp(sIp);
            if(!TextUtils.isEmpty(ip)){
                ipList.add(ip);
            }
        }

        return ipList;
    }

    // 8位十六进制字符串转为点分十进制ip
    private String decodeIp(String sIp){
        if(TextUtils.isEmpty(sIp) || sIp.length()!=8){
            return null;
        }
        StringBuilder sb=new StringBuilder();
        // Each pair of hex digits becomes one decimal octet, e.g. "c0a80101" gives 192.168.1.1.
        for(int i=0;i<sIp.length()/2;i++){
            String temp=sIp.substring(i*2,(i+1)*2);
            int ipTemp;
            try {
                ipTemp=Integer.parseInt(temp,16);
            } catch (NumberFormatException e) {
                return null;
            }
            sb.append(String.valueOf(ipTemp));
            if(i!=sIp.length()/2-1){
                sb.append(".");
            }
        }
        return sb.toString();
    }


    public String encodeIp(String ipStr) {
        if (TextUtils.isEmpty(ipStr)) {
            return null;
        }
        String results = "";
        String[] ips = ipStr.split("\\.");
        for (int i = 0; i < ips.length; i++) {
            int temp = Integer.parseInt(ips[i]);
            String sTemp = Integer.toHexString(temp);
            if (sTemp.length() < 2) {
                sTemp = "0" + sTemp;
            }
            results += sTemp;
        }
        return results;
    }

    public void openAp(String SSID, String password) {
        wiFiHelper.openAp(SSID, password);
    }

    public void closeAp(String SSID, String password) {
        wiFiHelper.closeAp(SSID, password);
    }

    public void setApStatusListener(WiFiHelper.OnWiFiApStatusListener apStatusListener) {
        wiFiHelper.setOnWifiApStatusListener(apStatusListener);
    }

    public boolean isApOpen(){
        return wiFiHelper.isWifiApOpen(context);
    }


    public WiFiHelper getWiFiHelper(){
        return wiFiHelper;
    }
}
