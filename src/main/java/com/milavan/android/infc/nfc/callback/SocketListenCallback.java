package com.milavan.android.infc.nfc.callback;

import com.milavan.android.infc.nfc.model.NFCHttpResponse;

/**
 * Gets the cabinet's pushes for one registered action.
 */
public interface SocketListenCallback {
    void upload(NFCHttpResponse response);
}
