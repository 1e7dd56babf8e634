/*
 * Resizes bitmaps and packs them into rows of one bit per pixel, the layout both printer rasters
 * and BMP files here use.
 */
package com.milavan.btlibrary.util;

import android.graphics.Bitmap;

public class ImageUtils {

    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        // Returns the same instance when it is already the requested size, so the result may be
        // the input itself.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 把图片二值化并按行压成位：每行 (宽 + 7) / 8 字节，高位在前，灰度低于 128 的点为深色。
     *
     * @param darkIsOne true 时深色点为 1；false 时浅色点为 1。每行末字节中超出图片宽度的位为 0
     */
    public static byte[] getCompressedBinaryzationBytes(Bitmap bitmap, boolean darkIsOne) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = pixels[y * width + x];
                // Weighted luminance with rounding: pure red 255 gives (7650 + 50) / 100 = 77, so
                // it counts as dark.
                int gray = ((color >> 16 & 0xFF) * 30 + (color >> 8 & 0xFF) * 59 + (color & 0xFF) * 11 + 50) / 100;
                if ((gray < 128) == darkIsOne) {
                    // x / 8 picks the byte and 0x80 >> (x % 8) picks the bit, so x = 9 sets 0x40
                    // in the row's second byte.
                    data[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        return data;
    }
}
