package com.milavan.android.infc.network.model;

/**
 * Data of getTokenV2: the token and user id the cabinet socket is opened with.
 */
public class SocketInfo {
    public String token;
    public String userId;
}
