package com.brinovia.util;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.IBeaconBean;

public class IBeaconParser {

    /** Manufacturer data 4C 00 02 15, UUID(16) major(2) minor(2) power(1); null when the record holds none. */
    public static IBeaconBean parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        byte[] d = BrinoviaUtil.findAd(scanRecord, 0xFF, 0, 0x4C, 0x00, 0x02, 0x15);
        if (d == null || d.length < 25) {
            return null;
        }
        IBeaconBean bean = new IBeaconBean();
        bean.uuid = uuid(d, 4);
        bean.major = ((d[20] & 0xFF) << 8) | (d[21] & 0xFF);
        bean.minor = ((d[22] & 0xFF) << 8) | (d[23] & 0xFF);
        bean.txPower = d[24];
        return bean;
    }

    /** 16 bytes from {@code start} as a UUID string (8-4-4-4-12). */
    static String uuid(byte[] d, int start) {
        String hex = FileUtil.bytesToHex(java.util.Arrays.copyOfRange(d, start, start + 16), 16).toLowerCase();
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
    }
}
