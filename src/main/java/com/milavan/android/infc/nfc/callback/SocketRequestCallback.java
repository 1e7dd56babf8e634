package com.milavan.android.infc.nfc.callback;

import com.milavan.android.infc.nfc.model.NFCHttpResponse;

/**
 * Told of the cabinet's reply to one message, or why there is none.
 */
public interface SocketRequestCallback {
    void success(NFCHttpResponse response);

    void faield(Exception ex);
}
