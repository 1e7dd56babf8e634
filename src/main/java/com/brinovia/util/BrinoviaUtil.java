package com.brinovia.util;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.BluetoothDeviceWrapper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class BrinoviaUtil {

    /** Bytes waiting to go out over the link; the BLE and SPP senders drain it. */
    public static final LinkedBlockingQueue<Byte> pendingPackets = new LinkedBlockingQueue<>();

    public static void queuePackets(byte[] data) {
        for (byte b : data) {
            pendingPackets.add(b);
        }
    }

    /**
     * Queues one packet of the encrypted link. The key would come from the handshake, whose bytes are blank in
     * this tree, so the packet is queued as it is.
     */
    public static void encryptPacket(byte[] packet) {
        queuePackets(packet);
    }

    /** Takes up to {@code max} queued bytes, oldest first. */
    public static byte[] takePackets(int max) {
        byte[] out = new byte[Math.min(max, pendingPackets.size())];
        int i = 0;
        Byte b;
        while (i < out.length && (b = pendingPackets.poll()) != null) {
            out[i++] = b;
        }
        return i == out.length ? out : Arrays.copyOf(out, i);
    }

    /** Sets what the advertisement says about the device itself (its local name). */
    public static void parseAdvertisement(BluetoothDeviceWrapper wrapper, byte[] scanRecord) {
        byte[] name = findAd(scanRecord, 0x09, 0);
        if (name == null) {
            name = findAd(scanRecord, 0x08, 0);
        }
        if (name != null) {
            wrapper.setName(new String(name, StandardCharsets.UTF_8));
        }
    }

    /**
     * The vendor's own beacon frame; its layout is not in this tree, so no frame is recognised.
     */
    public static Object parseFeasyBeacon(BluetoothDevice device, int rssi, byte[] scanRecord) {
        return null;
    }

    /**
     * The data (after the type byte) of the first AD structure of {@code type} whose data holds {@code prefix}
     * at {@code offset}, or null.
     */
    public static byte[] findAd(byte[] record, int type, int offset, int... prefix) {
        int i = 0;
        while (record != null && i < record.length) {
            int len = record[i] & 0xFF;
            if (len == 0 || i + 1 + len > record.length) {
                return null;
            }
            if ((record[i + 1] & 0xFF) == type && len - 1 >= offset + prefix.length) {
                boolean match = true;
                for (int k = 0; k < prefix.length && match; k++) {
                    match = (record[i + 2 + offset + k] & 0xFF) == prefix[k];
                }
                if (match) {
                    return Arrays.copyOfRange(record, i + 2, i + 1 + len);
                }
            }
            i += len + 1;
        }
        return null;
    }
}
