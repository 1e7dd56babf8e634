/*
 * Background task that reads every characteristic of the central API's current GATT service in
 * turn, logging whether each read request was accepted.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.List;

class CharacteristicReadTask implements Runnable {
    final FscBleCentralApiImp api;

    CharacteristicReadTask(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        try {
            // The task waits 300 ms before the first read and 150 ms between reads, because
            // Android's GATT client refuses a new request while another one is still pending.
            Thread.sleep(300);
            List<BluetoothGattCharacteristic> gattCharacteristics = api.gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                // The loop stops as soon as the connection object goes away. A null gattService
                // throws instead, and the catch below prints it.
                if (api.gatt == null) {
                    return;
                }
                boolean read = api.gatt.readCharacteristic(gattCharacteristic);
                FscBleCentralApiImp.log("read" + read);

                Thread.sleep(150);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
