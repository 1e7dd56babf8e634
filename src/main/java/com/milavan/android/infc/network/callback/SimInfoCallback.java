package com.milavan.android.infc.network.callback;

import com.milavan.android.infc.InfcReponse;

/**
 * Told once how a SIM connect to the cabinet ended.
 */
public interface SimInfoCallback {
    void onCompleted(InfcReponse reponse);
}
