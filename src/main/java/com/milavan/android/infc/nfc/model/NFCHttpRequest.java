package com.milavan.android.infc.nfc.model;

/**
 * A message to the cabinet over its socket; Infc.sendMessage stamps requestId, and the cabinet's
 * reply carries it back.
 */
public class NFCHttpRequest {
    public long requestId;
    public String action;
    public String data;
}
