// Stand-in for the carrier number-auth SDK: the masked number and the carrier's protocol.
package com.mobile.auth.gatewayauth.model;

/**
 * A plain holder of the masked number and the protocol's name and URL.
 */
public class LoginPhoneInfo {
    private String phoneNumber;
    private String protocolName;
    private String protocolUrl;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }
}
