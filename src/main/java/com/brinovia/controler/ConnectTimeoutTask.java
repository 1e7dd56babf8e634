/*
 * Delayed check for the serial-port connect: if no connection exists when it runs, it reports
 * connect progress code 3 and disconnects.
 */
package com.brinovia.controler;

class ConnectTimeoutTask implements Runnable {
    final FscSppApiImp api;

    ConnectTimeoutTask(FscSppApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        FscSppApiImp.log("conn check");
        if (api.connection == null) {
            FscSppApiImp.log("conn timeout");
            api.mUiCallback.connectProgressUpdate(api.mBluetoothDevice, 3);
            api.disconnect();
        }
    }
}
