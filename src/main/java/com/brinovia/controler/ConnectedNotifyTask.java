/*
 * Runnable that tells the UI callback the peripheral is connected, using the central API's current
 * GATT object and device.
 */
package com.brinovia.controler;

class ConnectedNotifyTask implements Runnable {
    final GattCallback gattCallback;

    ConnectedNotifyTask(GattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    @Override
    public void run() {
        gattCallback.api.mUiCallback.blePeripheralConnected(gattCallback.api.gatt, gattCallback.api.mBluetoothDevice);
    }
}
