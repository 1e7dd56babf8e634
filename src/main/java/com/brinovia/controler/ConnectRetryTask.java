/*
 * Retries a GATT connection after a failed one. It cleans up, then reconnects to the same device
 * with autoConnect off while the retry counter is at most 10. Past that it marks the API
 * disconnected, tells the UI callback the peripheral disconnected and sets connect status 120.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

class ConnectRetryTask implements Runnable {
    final GattCallback gattCallback;

    ConnectRetryTask(GattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    @Override
    public void run() {
        gattCallback.api.cleanupConnection();
        // The counter is checked before it is incremented, so any count up to and including 10
        // still allows one more attempt.
        if (gattCallback.api.retryCount <= 10) {
            gattCallback.api.retryCount++;
            // From API 23 the LE transport is requested explicitly, because the older connectGatt
            // overload has no transport argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gattCallback.api.gatt = gattCallback.api.mBluetoothDevice.connectGatt(FscBleCentralApiImp.context, false, gattCallback.api.bleCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gattCallback.api.gatt = gattCallback.api.mBluetoothDevice.connectGatt(FscBleCentralApiImp.context, false, gattCallback.api.bleCallback);
            }
        } else {
            gattCallback.api.connected = false;
            gattCallback.api.mUiCallback.blePeripheralDisonnected(gattCallback.api.gatt, gattCallback.api.mBluetoothDevice);
            FscBleCentralApiImp.setConnectStatus(gattCallback.api, 120);
        }
    }
}
