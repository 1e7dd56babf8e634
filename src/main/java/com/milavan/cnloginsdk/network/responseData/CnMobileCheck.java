/*
 * Holds a mobile number together with a separate security mobile; the two are independent Strings
 * with plain accessors and no checks.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnMobileCheck {
    private String mobile;
    private String securityMobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSecurityMobile() {
        return securityMobile;
    }

    public void setSecurityMobile(String securityMobile) {
        this.securityMobile = securityMobile;
    }
}
