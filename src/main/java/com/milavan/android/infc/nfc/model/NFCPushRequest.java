package com.milavan.android.infc.nfc.model;

/**
 * Asks the cabinet to push the frames of one action.
 */
public class NFCPushRequest {
    public boolean register;
    public String action;
}
