package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;

/** What FscSppApiImp reports to the app. */
public interface SppCallbacks {
    void sppConnected(BluetoothDevice device);

    void sppDisconnected(BluetoothDevice device);

    /** status 3: the connection did not come up in time. */
    void connectProgressUpdate(BluetoothDevice device, int status);

    /** percentage 101: everything queued has been written. */
    void sendPacketProgress(BluetoothDevice device, int percentage, byte[] packet);
}
