package com.milavan.android.infc.network.model;

/**
 * Body of the Wi-Fi auth token and cabinet socket token requests.
 */
@Mtop(apiVersion = "1.0")
public class SocketRequest {
    public String cabinetNo;
    public String userId;
    public String loginType;
}
