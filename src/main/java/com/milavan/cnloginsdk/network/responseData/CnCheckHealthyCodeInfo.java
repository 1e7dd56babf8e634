/*
 * Result of the healthy-code permission check: AlipayAuthorizeActivity finishes with success when
 * hasPermission is true, and otherwise fetches an authorize URL.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnCheckHealthyCodeInfo {
    private boolean hasPermission;
    private String url;

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
