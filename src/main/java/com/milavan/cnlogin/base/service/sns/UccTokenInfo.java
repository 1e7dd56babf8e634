package com.milavan.cnlogin.base.service.sns;

/**
 * Token with which the member SDK opens a bind page for the logged-in user.
 */
public class UccTokenInfo {
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
