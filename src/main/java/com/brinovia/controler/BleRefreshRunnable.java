/*
 * Runnable that restarts BLE scanning through the central API and holds no state of its own.
 */
package com.brinovia.controler;

class BleRefreshRunnable implements Runnable {
    final FscBleCentralApiImp api;

    BleRefreshRunnable(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        api.restartScan();
    }
}
