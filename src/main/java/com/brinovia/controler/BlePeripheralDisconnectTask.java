/*
 * Runnable that acts only when a GATT object exists: it closes that object, clears the connection
 * state and tells the UI callback that the peripheral disconnected.
 */
package com.brinovia.controler;

class BlePeripheralDisconnectTask implements Runnable {
    final FscBleCentralApiImp api;

    BlePeripheralDisconnectTask(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        if (api.gatt != null) {
            FscBleCentralApiImp.closeGatt(api.gatt);
            api.cleanupConnection();

            api.mUiCallback.blePeripheralDisonnected(api.gatt, api.mBluetoothDevice);
        }
    }
}
