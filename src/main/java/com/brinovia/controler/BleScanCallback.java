/*
 * Legacy LE scan callback that wraps each discovered device and its RSSI in BLE mode and hands it
 * on. A registered peripheral listener gets the wrapper and the raw scan record untouched.
 * Otherwise the record is turned into hex text, advertisement fields and several beacon formats
 * before the UI callback is told. Any exception during handling is caught, so one bad record never
 * escapes to the Bluetooth stack.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.brinovia.bean.BluetoothDeviceWrapper;
import com.brinovia.util.AltBeaconParser;
import com.brinovia.util.BrinoviaUtil;
import com.brinovia.util.FileUtil;
import com.brinovia.util.GBeaconParser;
import com.brinovia.util.IBeaconParser;
import com.brinovia.util.MonitorBeaconParser;

class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    final FscBleCentralApiImp api;

    BleScanCallback(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        try {
            BluetoothDeviceWrapper wrapper = new BluetoothDeviceWrapper(bluetoothDevice, rssi, BluetoothDeviceWrapper.BLE_MODE);
            // A listener takes over completely, so in that case no parsing happens and the UI
            // callback is not called for this record.
            if (api.peripheralListener != null) {
                api.peripheralListener.blePeripheralFound(wrapper, rssi, scanRecord);
            } else {
                // Every parser in this branch reads the same full scan record, and each result is
                // stored on the wrapper before it goes to the UI.
                wrapper.setAdvData(FileUtil.bytesToHex(scanRecord, scanRecord.length));
                BrinoviaUtil.parseAdvertisement(wrapper, scanRecord);
                wrapper.setMonitor(MonitorBeaconParser.parse(bluetoothDevice, rssi, scanRecord));
                wrapper.setiBeacon(IBeaconParser.parse(bluetoothDevice, rssi, scanRecord));
                wrapper.setgBeacon(GBeaconParser.parse(bluetoothDevice, rssi, scanRecord));
                wrapper.setAltBeacon(AltBeaconParser.parse(bluetoothDevice, rssi, scanRecord));
                wrapper.setFeasyBeacon(BrinoviaUtil.parseFeasyBeacon(bluetoothDevice, rssi, scanRecord));
                api.mUiCallback.blePeripheralFound(wrapper, rssi, scanRecord);
            }

        } catch (Exception e) {
            Log.e("", "");
        }
    }
}
