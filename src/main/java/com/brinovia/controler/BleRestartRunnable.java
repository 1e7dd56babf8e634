/*
 * Runnable that restarts BLE scanning through the central API and holds no state of its own.
 */
package com.brinovia.controler;

class BleRestartRunnable implements Runnable {
    final FscBleCentralApiImp api;

    BleRestartRunnable(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        api.restartScan();
    }
}
