package com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.request;

/**
 * What the cnmember auto-login sends: the stored refresh token and account.
 */
public class AutoLoginRequest {
    private String refreshToken;
    private Long accountId;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
