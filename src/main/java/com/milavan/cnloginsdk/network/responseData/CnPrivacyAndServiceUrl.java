/*
 * Holds the privacy policy URL and the service terms URL, each next to its own version text. The
 * versions are Strings, so any comparison between them is left to the caller as text; the class
 * makes none.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnPrivacyAndServiceUrl {
    private String privacyUrl;
    /**
     * Belongs to privacyUrl, just as serviceVersion belongs to serviceUrl.
     */
    private String privacyVersion;
    private String serviceUrl;
    private String serviceVersion;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }
}
