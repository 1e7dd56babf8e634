/*
 * The gateway's TCP reply to the Wi-Fi configuration request.
 */
package com.milavan.wenger_wsc.model;

public class WifiConfigResponseModel {
    public String action;
    public String requestId;
}
