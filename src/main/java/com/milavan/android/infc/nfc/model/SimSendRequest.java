package com.milavan.android.infc.nfc.model;

import com.milavan.android.infc.network.model.Mtop;

/**
 * A message to a cabinet over MTOP, for the SIM link; Infc.simSendMessage sets the token.
 */
@Mtop(apiVersion = "1.0")
public class SimSendRequest {
    public String token;
    public String cabinetNo;
    public String data;
}
