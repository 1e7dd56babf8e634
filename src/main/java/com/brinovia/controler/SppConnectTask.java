/*
 * Uses the same connect flow as the universal variant, but it sends beacon auth info and has no
 * separate listener. It connects the socket, unregisters the bond receiver, opens the streams,
 * authenticates, starts sending and reports sppConnected. Every failure path sets the socket to
 * null and reports sppDisconnected.
 */
package com.brinovia.controler;

class SppConnectTask implements Runnable {
    final FscSppApiImp api;

    SppConnectTask(FscSppApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        FscSppApiImp.log("connect  run");
        if (api.socket != null) {
            try {
                api.connectSocket();
                // A connect call that returns without throwing is still checked, since the socket
                // may not be connected afterwards.
                if (!api.socket.isConnected()){
                    api.socket = null;
                    api.mUiCallback.sppDisconnected(api.mBluetoothDevice);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                api.socket = null;
                api.mUiCallback.sppDisconnected(api.mBluetoothDevice);
                return;
            }
            try {
                FscSppApiImp.appContext.unregisterReceiver(api.bondStateReceiver);
            }catch (Exception e){
            }

            try {
                FscSppApiImp.log("connect  successful");
                api.setupStreams();
                api.sendBeaconAuthInfo();

                api.startPacketSending();
                api.mUiCallback.sppConnected(api.mBluetoothDevice);

                // Returning here skips the failure handling below, so reaching that code means a
                // setup step threw.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            api.socket = null;
            api.mUiCallback.sppDisconnected(api.mBluetoothDevice);
        } else {
            api.socket = null;
            api.mUiCallback.sppDisconnected(api.mBluetoothDevice);
        }
    }
}
