/*
 * Drives a small label printer by writing binary commands through the AbsPrinter write method.
 * Every coordinate, size and line width from the caller is first divided by a fixed rate. Two-byte
 * values go out little-endian: le2 handles single values, and shape handles line and rectangle
 * commands that carry a width and four coordinates. Positioned draws send an absolute X and Y
 * through setXY before their own commands. print calls the listener based only on whether its last
 * write returned true.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import com.milavan.btlibrary.util.ImageUtils;

/**
 * 固件低于 1.00.04 的小标签打印机，由 HprtSmallPrinter 转交。与新固件同一套二进制指令，
 * 但不回传打印结果，打印结果只按指令是否写出回调。
 * 新固件驱动里留空的指令（复位、清缓冲、纸宽纸高前缀、字号、放大、旋转、文字编码、二维码、打印）在这里同样
 * 只写出空指令或不写，不另行补齐。
 */
public class HprtSmallPrinterOld extends AbsPrinter {

    /**
     * Every incoming dimension is divided by this and truncated toward zero, so a page width of
     * 100 becomes (int)(100 / 1.8) = 55.
     */
    private float rate = 1.8f;

    public HprtSmallPrinterOld(BluetoothSocket socket) {
        super(socket);
    }

    @Override
    public void setPage(int pageWidth, int pageHeight, int numPerice) {
        write(new byte[0]);// 复位
        write(new byte[0]);// 清除缓冲区
        write(le2((int) (pageWidth / rate)));
        write(le2((int) (pageHeight / rate)));
    }

    @Override
    public void drawText(String content, int positionX, int positionY, int deepness, int fontSize, int fontStyle, int orientation) {
        setXY((int) (positionX / rate), (int) (positionY / rate));
        // Bit 0x01 is set for sizes below 20 or from 28 to 39, so 24 leaves it clear and 30 sets
        // it. Style bit 0x01 adds 0x08 and style bit 0x04 adds 0x80 to the same flag byte.
        int fontFlags = fontSize < 20 || (fontSize >= 28 && fontSize < 40) ? 0x01 : 0x00;
        if ((fontStyle & 0x01) == 0x01) {
            fontFlags |= 0x08;
        }
        if ((fontStyle & 0x04) == 0x04) {
            fontFlags |= 0x80;
        }
        write(new byte[]{0x1B, 0x21, (byte) fontFlags});
        write(new byte[]{0x1D, 0x42, (byte) (deepness != 0 ? 0x01 : 0x00)});
    }

    @Override
    public void drawLine(int type, int pointX, int pointY, int pointX1, int pointY1, int deepness) {
        write(shape(new byte[]{0x1B, 0x1E, 0x70, 0x6C}, deepness, (int) (pointX / rate), (int) (pointY / rate),
                (int) (pointX1 / rate), (int) (pointY1 / rate)));
    }

    @Override
    public void drawDashLine(int type, int x, int y, int xEnd, int yEnd, int lineWidth, int markLength, int spaceLength) {
        write(shape(new byte[]{0x1B, 0x1E, 0x70, 0x64}, (int) (lineWidth / rate), (int) (x / rate), (int) (y / rate),
                (int) (xEnd / rate), (int) (yEnd / rate)));
    }

    @Override
    public void drawBarCode(String content, int positionX, int positionY, int height, int wideNarrowRatio, int barcodeType, int orientation) {
        int h = (int) (height / rate);
        // The Y sent is the scaled top plus the scaled height: a top of 90 and a height of 36 give
        // 50 + 20 = 70.
        setXY((int) (positionX / rate), (int) (positionY / rate) + h);
        write(new byte[]{0x1D, 0x77, (byte) (int) (wideNarrowRatio / rate)});
        write(new byte[]{0x1D, 0x68, (byte) h});
        // Indexed by barcodeType. An index outside 0 to 8 returns here, after the module width and
        // height commands have already been written and with no data sent.
        byte[] types = {0x49, 0x45, 0x48, 0x47, 0x44, 0x43, 0x41, 0x42, 0x46};
        if (barcodeType < 0 || barcodeType >= types.length) {
            return;
        }
        // The length byte counts the content's bytes in the platform default encoding, and a count
        // above 255 keeps only its low eight bits.
        write(new byte[]{0x1D, 0x6B, types[barcodeType], (byte) content.getBytes().length});
        write(content.getBytes());
    }

    @Override
    public void drawRect(int type, int pointX1, int pointY, int pointX2, int pointY1, int lineWidth) {
        int x = (int) (pointX1 / rate);
        int y = (int) (pointY / rate);
        // The last two values are width and height, taken from the scaled corners: corners (18,18)
        // and (180,90) give x 10, y 10, width 90 and height 40.
        write(shape(new byte[]{0x1B, 0x1E, 0x70, 0x62}, (int) (lineWidth / rate), x, y,
                (int) (pointX2 / rate) - x, (int) (pointY1 / rate) - y));
    }

    @Override
    public void drawRectFill(int type, int x, int y, int xEnd, int yEnd) {
    }

    @Override
    public void drawQRCode(String content, int positionX, int positionY, int accuracy, int dotWidth, int rank, int orientation) {
        setXY((int) (positionX / rate), (int) (positionY / rate));
        write(content.getBytes());
    }

    @Override
    public void drawImage(Bitmap bmp, int positionX, int positionY) {
        Bitmap temp = ImageUtils.resizeImage(bmp, (int) (bmp.getWidth() / rate), (int) (bmp.getHeight() / rate));
        setXY((int) (positionX / rate), (int) (positionY / rate));
        byte[] buffer = ImageUtils.getCompressedBinaryzationBytes(temp, true);
        // Row width is sent in bytes, rounded up, so an image 100 dots wide gives 13.
        byte[] w = le2((temp.getWidth() + 7) / 8);
        byte[] h = le2(temp.getHeight());
        byte[] bytes = new byte[8 + buffer.length];
        System.arraycopy(new byte[]{0x1D, 0x76, 0x30, 0x00, w[0], w[1], h[0], h[1]}, 0, bytes, 0, 8);
        System.arraycopy(buffer, 0, bytes, 8, buffer.length);
        write(bytes);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        // Resizes to the requested size, and the other drawImage then divides that size by rate
        // once more.
        drawImage(ImageUtils.resizeImage(bitmap, width, height), x, y);
    }

    @Override
    public void feedToNextLabel() {
    }

    @Override
    public void print() {
        write(new byte[0]);// 清除缓存区内容
        // Only the result of this last write decides the callback, and a failure is reported as
        // code -1.
        boolean success = write(new byte[0]);// 开始打印
        if (mPrintListener != null) {
            if (success) {
                mPrintListener.onPrintSuccess();
            } else {
                mPrintListener.onPrintFail(-1);
            }
        }
    }

    private void setXY(int x, int y) {
        byte[] bx = le2(x);
        byte[] by = le2(y);
        write(new byte[]{0x1B, 0x24, bx[0], bx[1]});
        write(new byte[]{0x1D, 0x24, by[0], by[1]});
    }

    /** 指令头 + 线宽 + 四个小端两字节坐标 */
    private static byte[] shape(byte[] head, int width, int a, int b, int c, int d) {
        // A four-byte head gives a 13-byte command. The width keeps only its low 8 bits and each
        // coordinate only its low 16.
        byte[] out = new byte[head.length + 9];
        System.arraycopy(head, 0, out, 0, head.length);
        out[head.length] = (byte) width;
        int[] values = {a, b, c, d};
        for (int i = 0; i < 4; i++) {
            out[head.length + 1 + 2 * i] = (byte) values[i];
            out[head.length + 2 + 2 * i] = (byte) (values[i] >> 8);
        }
        return out;
    }

    private static byte[] le2(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
