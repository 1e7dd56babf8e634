/*
 * The Wi-Fi configuration request sent to the gateway over TCP: the router's BSSID, SSID and
 * password under params.
 */
package com.milavan.wenger_wsc.model;

/**
 * Every field is public and each setter only assigns it, so a caller may fill the request either
 * way; params stays null until setParams is given a RequestParams.
 */
public class WifiConfigRequestModel {
    public String action;
    public String requestId;
    public String apiVersion;
    public RequestParams params;

    public void setAction(String action) {
        this.action = action;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    /**
     * Holds the router's credentials; as in the outer class, nothing is checked, so any field left
     * unset stays null.
     */
    public static class RequestParams {
        public String bssid;
        public String ssid;
        public String pwd;

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }
}
