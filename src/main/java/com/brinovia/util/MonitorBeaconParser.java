package com.brinovia.util;

import android.bluetooth.BluetoothDevice;

public class MonitorBeaconParser {

    /** The monitor beacon's frame layout is not in this tree, so no frame is recognised. */
    public static Object parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        return null;
    }
}
