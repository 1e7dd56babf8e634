/*
 * Starts a one-off P2P network probe. The callback ignores the result, so outcomes show only
 * through the step's own logging and reporting.
 */
package com.milavan.wenger_core.monitors;

import android.content.Context;

import com.milavan.wenger_base.nrpf.NRPFCallback;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_init.model.response.UpdateDeviceInfoResponse;

public class P2PNetworkStateMonitor {

    public static void startP2PNetworkProbe(Context context) {
        P2PNetworkProbeStep p2PNetworkProbeStep=new P2PNetworkProbeStep();
        p2PNetworkProbeStep.execute(UpdateDeviceInfoResponse.class, new NRPFCallback.CallbackListener<UpdateDeviceInfoResponse>() {
            @Override
            public void onCallback(NRPFResult<UpdateDeviceInfoResponse> result) {

            }
        });

    }
}
