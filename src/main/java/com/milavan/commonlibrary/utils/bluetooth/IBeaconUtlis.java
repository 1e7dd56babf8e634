/*
 * Parses a raw BLE advertisement into an iBeacon record. fromScanData looks for the 02 15 marker
 * and checks the record length. It then reads major, minor, transmit power and the 16-byte
 * proximity UUID at fixed offsets from the marker. bytesToHexString formats the UUID, which is
 * then split into the hyphenated 8-4-4-4-12 form. A record without the marker, or one too short,
 * yields null, and ScanningUser treats null as "not a beacon".
 */
package com.milavan.commonlibrary.utils.bluetooth;

import android.bluetooth.BluetoothDevice;

class IBeaconUtlis {

    /**
     * iBeacon扫描蓝牙IBEACON设备
     */
    public static class iBeacon {
        public String bluetoothAddress;
        public String name;
        public String proximityUuid;
        public int major;
        public int minor;
        public int txPower;// 信号强度
        public int rssi;
    }

    /**
     * 通过扫描设备获取IBeacon设备
     *
     * @param device
     * @param rssi
     * @param scanRecord
     * @return
     */
    public static iBeacon fromScanData(final BluetoothDevice device,
                                       final int rssi, final byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int startByte = 2;
        boolean patternFound = false;
        // The marker may sit at index 4 to 7 (startByte 2 to 5, marker at startByte + 2). The
        // second condition keeps startByte + 3 inside the array, so short records leave the loop
        // without an index error.
        while (startByte <= 5 && startByte + 3 < scanRecord.length) {
            if (((int) scanRecord[startByte + 2] & 0xff) == 0x02
                    && ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { // 广播标识     02 15
                // 判断是否iBeacon
                patternFound = true;
                break;
            }
            startByte++;
        }

        if (!patternFound) { // 一个设备,iBeacon广播的数据均为前缀+uuid+2B major+2B minor +1B rssi
            // 如果不是iBeacon设备,则直接返回null
            return null;
        }

        // Later reads reach startByte + 24, so 25 bytes from startByte are needed. For example, a
        // marker found with startByte 5 puts the UUID at 9 to 24, major at 25 and 26, minor at 27
        // and 28, and transmit power at 29, so the length must be at least 30.
        if (scanRecord.length < startByte + 25) {
            return null;
        }

        iBeacon iBeacon = new iBeacon();
        // Major and minor are big-endian unsigned 16-bit values: bytes 0x01 0x2C give 1 * 256 + 44
        // = 300.
        iBeacon.major = (scanRecord[startByte + 20] & 0xff) * 0x100
                + (scanRecord[startByte + 21] & 0xff);
        iBeacon.minor = (scanRecord[startByte + 22] & 0xff) * 0x100
                + (scanRecord[startByte + 23] & 0xff);
        // With no 0xff mask the byte is sign-extended, so 0xC5 becomes -59.
        iBeacon.txPower = scanRecord[startByte + 24]; // this one is
        // signed
        iBeacon.rssi = rssi;

        byte[] proximityUuidBytes = new byte[16];
        // 提取uuid
        System.arraycopy(scanRecord, startByte + 4, proximityUuidBytes, 0, 16);
        String hexString = bytesToHexString(proximityUuidBytes);
        StringBuilder sb = new StringBuilder();
        // Integer.toHexString gives lowercase digits, so this string matches the lowercase output
        // of UUID.toString that ScanningUser compares it with.
        sb.append(hexString.substring(0, 8));
        sb.append("-");
        sb.append(hexString.substring(8, 12));
        sb.append("-");
        sb.append(hexString.substring(12, 16));
        sb.append("-");
        sb.append(hexString.substring(16, 20));
        sb.append("-");
        sb.append(hexString.substring(20, 32));
        iBeacon.proximityUuid = sb.toString();

        if (device != null) {
            iBeacon.bluetoothAddress = device.getAddress();
            iBeacon.name = device.getName();
        }

        return iBeacon;
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking gives 0 to 255. Values below 16 produce a single hex digit, so a leading 0
            // is added (0x0A becomes 0a). This keeps exactly two characters per byte, which the
            // UUID substring offsets depend on.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
