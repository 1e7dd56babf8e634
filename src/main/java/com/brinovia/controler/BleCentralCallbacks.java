package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.brinovia.bean.BluetoothDeviceWrapper;

/** What FscBleCentralApiImp reports to the app. */
public interface BleCentralCallbacks {
    void blePeripheralFound(BluetoothDeviceWrapper device, int rssi, byte[] scanRecord);

    void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice device);

    void blePeripheralDisonnected(BluetoothGatt gatt, BluetoothDevice device);

    /** percentage 0..100 as packets go out; packet is null when sending was stopped. */
    void sendPacketProgress(BluetoothDevice device, int percentage, byte[] packet);

    void packetReceived(BluetoothDevice device, byte[] data);
}
