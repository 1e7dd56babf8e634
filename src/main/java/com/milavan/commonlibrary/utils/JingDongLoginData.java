/*
 * Holds a login URL and a success URL, set once in the constructor. `OrangeConfigInitDataUtils`
 * builds it from config JSON or defaults.
 */
package com.milavan.commonlibrary.utils;

public class JingDongLoginData {
    private String loginUrl;
    private String successUrl;

    public JingDongLoginData(String loginUrl, String successUrl) {
        this.loginUrl = loginUrl;
        this.successUrl = successUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getSuccessUrl() {
        return successUrl;
    }
}
