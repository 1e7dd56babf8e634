/*
 * Builds a complete 1-bit BMP file in memory from a bitmap, packing its pixel rows with
 * ImageUtils.
 */
package com.milavan.btlibrary.util;

import android.graphics.Bitmap;

/**
 * 把图片转成 1 位单色 BMP 文件，供下载到打印机 flash
 */
public class BmpUtil {

    /**
     * @param darkIsOne 与 ImageUtils.getCompressedBinaryzationBytes 相同：true 时深色点写 1（调色板 1 为黑），
     *                  false 时深色点写 0（调色板 0 为黑）
     */
    public static byte[] changeToMonochromeBitmap(Bitmap bitmap, boolean darkIsOne) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int packedRow = (width + 7) / 8;
        // BMP rows are padded to four bytes, so a width of 100 gives 13 packed bytes but a 16-byte
        // stored row.
        int rowBytes = (width + 31) / 32 * 4;
        // Pixel data starts after the 14-byte file header, the 40-byte info header and two 4-byte
        // palette entries.
        int offset = 14 + 40 + 8;
        byte[] bmp = new byte[offset + rowBytes * height];
        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, offset);
        putInt(bmp, 14, 40);
        putInt(bmp, 18, width);
        putInt(bmp, 22, height);
        bmp[26] = 1; // planes
        bmp[28] = 1; // bits per pixel
        putInt(bmp, 34, rowBytes * height);
        putInt(bmp, 46, 2); // colours used
        // 调色板两项 BGRA，黑色项保持全 0
        int white = darkIsOne ? 54 : 58;
        bmp[white] = bmp[white + 1] = bmp[white + 2] = (byte) 0xFF;
        byte[] rows = ImageUtils.getCompressedBinaryzationBytes(bitmap, darkIsOne);
        // BMP 行自下而上存放
        for (int y = 0; y < height; y++) {
            // Copies packedRow bytes per row and leaves the padding zero, and source row 0 lands
            // in the last stored row.
            System.arraycopy(rows, y * packedRow, bmp, offset + (height - 1 - y) * rowBytes, packedRow);
        }
        return bmp;
    }

    private static void putInt(byte[] b, int at, int value) {
        b[at] = (byte) value;
        b[at + 1] = (byte) (value >> 8);
        b[at + 2] = (byte) (value >> 16);
        b[at + 3] = (byte) (value >> 24);
    }
}
