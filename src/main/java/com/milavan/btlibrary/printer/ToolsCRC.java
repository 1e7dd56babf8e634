/*
 * Computes a CRC32 over the start of a byte array and encodes ints as four little-endian bytes.
 */
package com.milavan.btlibrary.printer;

import java.util.zip.CRC32;

/**
 * 位图下载数据的 CRC32 校验
 */
public class ToolsCRC {

    public static int crc32(byte[] data, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, length);
        // The unsigned 32-bit checksum is narrowed to int, so values above 0x7FFFFFFF come back
        // negative with the same bits.
        return (int) crc.getValue();
    }

    /**
     * 小端序，与指令中其他多字节数值一致
     */
    public static byte[] intTo4Bytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
