package com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain;

/**
 * Token of a real-person check: the verify page's url and the ticket to ask the result with.
 */
public class RpAuthTokenInfo {
    private String authToken;
    private String ticketId;
    private String url;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
