package com.brinovia.util;

public class FileUtil {

    /** Upper-case hex of the first {@code length} bytes, two digits a byte. */
    public static String bytesToHex(byte[] data, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
