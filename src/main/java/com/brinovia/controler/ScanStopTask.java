/*
 * Runnable that stops the serial-port API's scan, but only when its scanning flag is false.
 */
package com.brinovia.controler;

class ScanStopTask implements Runnable {
    final FscSppApiImp api;

    ScanStopTask(FscSppApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        if (!api.scanning)
            api.stopScan();
    }
}
