package com.milavan.android.infc.nfc.model;

/**
 * A frame from the cabinet: type 0 answers the request with requestId, type 1 is a push for
 * action.
 */
public class NFCHttpResponse {
    public int type;
    public long requestId;
    public boolean isSuccess;
    public String code;
    public String msg;
    public String action;
    public String data;
}
