package com.milavan.android.infc.network.callback;

import com.milavan.android.infc.InfcReponse;

/**
 * Told once how a Wi-Fi connect to the cabinet ended.
 */
public interface WifiInfoCallback {
    void onCompleted(InfcReponse reponse);
}
