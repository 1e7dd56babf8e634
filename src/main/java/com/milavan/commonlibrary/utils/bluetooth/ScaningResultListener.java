/*
 * Callback that receives a beacon result or, through type, a setup status code.
 */
package com.milavan.commonlibrary.utils.bluetooth;

public interface ScaningResultListener {
    void ScanningResult(boolean hasIbeacon, IBeaconUtlis.iBeacon ibeacon, int type);
}
