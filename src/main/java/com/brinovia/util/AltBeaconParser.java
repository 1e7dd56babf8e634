/*
 * Reads an AltBeacon frame from a scan record's manufacturer data into an AltBeaconBean, or null
 * when there is none.
 */
package com.brinovia.util;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.AltBeaconBean;

public class AltBeaconParser {

    /** Manufacturer data: maker id(2, LE) BE AC id(20) reference RSSI(1) reserved(1); null when none. */
    public static AltBeaconBean parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Offset 2 looks for BE AC after the two maker-id bytes.
        byte[] d = BrinoviaUtil.findAd(scanRecord, 0xFF, 2, 0xBE, 0xAC);
        // 26 bytes: maker id 2, BE AC 2, id 20, RSSI 1, reserved 1.
        if (d == null || d.length < 26) {
            return null;
        }
        AltBeaconBean bean = new AltBeaconBean();
        // Little-endian: bytes 18 01 give 0x0118 = 280.
        bean.manufacturerId = (d[0] & 0xFF) | ((d[1] & 0xFF) << 8);
        bean.id1 = IBeaconParser.uuid(d, 4);
        bean.id2 = ((d[20] & 0xFF) << 8) | (d[21] & 0xFF);
        bean.id3 = ((d[22] & 0xFF) << 8) | (d[23] & 0xFF);
        // Kept signed: 0xC5 gives -59.
        bean.referenceRssi = d[24];
        return bean;
    }
}
