package com.milavan.android.infc.network.model;

/**
 * Body of the SIM open check, which hands out the SIM token.
 */
@Mtop(apiVersion = "1.0")
public class SimRequest {
    public String cabinetNo;
    public String cnSessionId;
    public String appKey;
}
