/*
 * Carries the same three values as AlipayAuthorizeQRCodeDTO, but with the status as a number; the
 * accessors do no checks.
 */
package com.milavan.cnloginsdk.network.responseData;

public class AlipayQRCodeStatusDTO {
    private String token;
    private String imgUrl;
    /**
     * Boxed, so it stays null when no status was set, rather than reading as 0.
     */
    private Integer status;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
