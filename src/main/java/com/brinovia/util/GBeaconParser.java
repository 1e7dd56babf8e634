/*
 * Reads an Eddystone frame from a scan record's service data into a GBeaconBean. findAd finds the
 * AA FE prefix, and the frame-type byte after it picks UID, URL or TLM. Each case checks its own
 * minimum length and returns null when the frame is too short or its type is unknown.
 */
package com.brinovia.util;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.GBeaconBean;

import java.nio.charset.StandardCharsets;

public class GBeaconParser {
    /**
     * Indexed by the URL frame's scheme byte, 0 to 3.
     */
    private static final String[] SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
    /**
     * Body bytes 0 to 13 stand for these strings; any other byte is copied as one ASCII character.
     */
    private static final String[] EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
            ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    /** Eddystone service data (AA FE, frame type) as UID, URL or TLM; null for none or another frame type. */
    public static GBeaconBean parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Service data type 0x16 with AA FE at data offset 0; d[2] is the frame type.
        byte[] d = BrinoviaUtil.findAd(scanRecord, 0x16, 0, 0xAA, 0xFE);
        if (d == null || d.length < 4) {
            return null;
        }
        GBeaconBean bean = new GBeaconBean();
        switch (d[2] & 0xFF) {
            case 0x00:
                // 20 bytes: AA FE, type, power, namespace 10 (bytes 4–13), instance 6 (bytes
                // 14–19).
                if (d.length < 20) {
                    return null;
                }
                bean.frameType = "UID";
                bean.txPower = d[3];
                bean.namespace = FileUtil.bytesToHex(java.util.Arrays.copyOfRange(d, 4, 14), 10);
                bean.instance = FileUtil.bytesToHex(java.util.Arrays.copyOfRange(d, 14, 20), 6);
                return bean;
            case 0x10:
                // Rejects a missing scheme byte or an index past the table; a negative byte masks
                // to 128 or more and fails too.
                if (d.length < 5 || (d[4] & 0xFF) >= SCHEMES.length) {
                    return null;
                }
                bean.frameType = "URL";
                bean.txPower = d[3];
                StringBuilder url = new StringBuilder(SCHEMES[d[4]]);
                for (int i = 5; i < d.length; i++) {
                    int c = d[i] & 0xFF;
                    url.append(c < EXPANSIONS.length ? EXPANSIONS[c]
                            : new String(new byte[]{d[i]}, StandardCharsets.US_ASCII));
                }
                bean.url = url.toString();
                return bean;
            case 0x20:
                if (d.length < 16) {
                    return null;
                }
                bean.frameType = "TLM";
                // Big-endian millivolts: 0x0C 0xE4 gives 3300.
                bean.batteryMillivolts = ((d[4] & 0xFF) << 8) | (d[5] & 0xFF);
                // Signed 8.8 fixed point: 0x15 0x80 is 5504, and 5504 / 256 = 21.5.
                bean.temperature = (short) (((d[6] & 0xFF) << 8) | (d[7] & 0xFF)) / 256f;
                bean.advertisingCount = u32(d, 8);
                bean.uptimeTenthsOfSecond = u32(d, 12);
                return bean;
            default:
                return null;
        }
    }

    /**
     * Big-endian unsigned 32 bits in a long, so FF FF FF FF gives 4294967295, not -1.
     */
    private static long u32(byte[] d, int i) {
        return ((long) (d[i] & 0xFF) << 24) | ((d[i + 1] & 0xFF) << 16) | ((d[i + 2] & 0xFF) << 8) | (d[i + 3] & 0xFF);
    }
}
