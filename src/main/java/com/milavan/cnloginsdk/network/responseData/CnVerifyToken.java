/*
 * Holds two separate Strings, verifyToken and token, with plain accessors; the class neither
 * checks them nor relates one to the other.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnVerifyToken {
    private String verifyToken;
    private String token;

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
