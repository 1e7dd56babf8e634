/*
 * Splits firmware data into fixed-size packets and encodes two-byte little-endian values.
 */
package com.milavan.btlibrary.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 固件升级分包与多字节数值转换
 */
public class Tools {
    /** 每包固件数据的字节数 */
    private static final int PACKET_SIZE = 4096;

    public static List<byte[]> addBytesToList(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        // Every packet is 4096 bytes except possibly the last: 10000 bytes give 4096, 4096 and
        // 1808, and empty data gives an empty list.
        for (int i = 0; i < data.length; i += PACKET_SIZE) {
            list.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE)));
        }
        return list;
    }

    /**
     * 第 index 包要下发的数据
     */
    public static byte[] packPerBytes(List<byte[]> list, int index) {
        // An index outside the list throws.
        return list.get(index);
    }

    /**
     * 小端序两字节
     */
    public static byte[] intTo2Bytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
