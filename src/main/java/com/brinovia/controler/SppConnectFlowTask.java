/*
 * Connects the serial-port socket and then finishes setup. It stops listening for bond changes,
 * opens the streams, sends universal auth info and starts the packet sender. It then reports
 * success to the optional listener and to the UI callback. A missing socket, a connect that throws
 * or leaves the socket unconnected, or any failure during setup clears the socket and reports
 * sppDisconnected instead.
 */
package com.brinovia.controler;

class SppConnectFlowTask implements Runnable {
    final FscSppApiImp api;

    SppConnectFlowTask(FscSppApiImp api) {
        this.api = api;
    }

    @Override
    public void run() {
        FscSppApiImp.log("connect  run");
        if (api.socket == null) {
            api.mUiCallback.sppDisconnected(api.mBluetoothDevice);
            return;
        }
        try {
            api.connectSocket();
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
            // unregisterReceiver throws when the receiver is not registered, and that is ignored
            // so setup still continues.
            FscSppApiImp.appContext.unregisterReceiver(api.bondStateReceiver);
        }catch (Exception e){
        }
        try {
            FscSppApiImp.log("connect  successful");
            api.setupStreams();
            api.sendUniversalAuthInfo();
            api.startPacketSending();
            if(api.sppListener!=null){
                api.sppListener.sppConnected(api.mBluetoothDevice);
            }else {
                FscSppApiImp.log("acme call back null");
            }
            api.mUiCallback.sppConnected(api.mBluetoothDevice);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.socket = null;
        api.mUiCallback.sppDisconnected(api.mBluetoothDevice);
    }
}
