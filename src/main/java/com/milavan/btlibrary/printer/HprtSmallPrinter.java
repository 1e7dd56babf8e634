package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Log;

import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.printer.interfaces.IUpdateProgress;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.btlibrary.util.PrinterHelper;
import com.milavan.btlibrary.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HprtSmallPrinter extends AbsPrinter {

    private float rate = 1.8f;
    private HprtSmallPrinterOld oldPrinter;
    int number = 0;
    public boolean isOK = true;// 是否可以进行读取数据的操作
    public boolean isFrist = true;// 第一次

    int STYLE_NO = 0x00;
    int STYLE_BOLD = 0x01;
    int STYLE_ITALIC = 0x02;
    int STYLE_UNDERLINE = 0x04;
    int CNC_BLUETOOTH_PRINT_COLOR_BLACK = 0; // 黑色
    int CNC_BLUETOOTH_PRINT_COLOR_WHITE = 1; // 白色

    public HprtSmallPrinter(BluetoothSocket socket) {
        super(socket);
        oldPrinter = new HprtSmallPrinterOld(socket);
    }

    /**
     * @param pageWidth  纸张宽度
     * @param pageHeight 纸张高度
     * @param numPerice  打印份数
     */
    @Override
    public void setPage(int pageWidth, int pageHeight, int numPerice) {

        if (isOldVersion()) {
            oldPrinter.setPage(pageWidth, pageHeight, numPerice);
            return;
        }

        pageWidth /= rate;
        pageHeight /= rate;

        byte[] bytes = new byte[0];
        write(new byte[]{});// 复位
        write(new byte[]{});// 清除缓冲区
        bytes = setIntToByte(pageWidth);
        write(bytes);// 设置纸的宽
        bytes = setIntToByte(pageHeight);
        write(bytes);// 设置纸的高
        write(new byte[]{});

        if (mPrintConfig != null && mPrintConfig.isPrintLogo) {
            printLogo((int) (231 * rate), (int) (7 * rate), 0);
            printLogo((int) (31 * rate), (int) (255 * rate), 1);
        }
    }

    @Override
    public void drawText(String content, int positionX, int positionY, int deepness, int fontSize, int fontStyle, int orientation) {

        if (isOldVersion()) {
            oldPrinter.drawText(content, positionX, positionY, deepness, fontSize, fontStyle, orientation);
            return;
        }

        positionX /= rate;
        positionY /= rate;

        if (fontSize < 20) {
            fontSize = 16;
        } else if (fontSize < 28) {
            fontSize = 24;
        } else if (fontSize < 40) {
            fontSize = 32;
        } else if (fontSize < 100) {
            fontSize = 48;
        } else if (fontSize > 59) {
            fontSize = 72;
        }
        // rotate
        setRotation(orientation);
        // 设置标签纸打印文字位置
        setXY(positionX, positionY);
        // 打印机设定程序
        int fontFlags;
        if ((fontSize == 16) || (fontSize == 32)) {
            write(new byte[]{});// 设置小字体
            fontFlags = 0x01;
        } else {
            write(new byte[]{});// 设置大字体
            fontFlags = 0x00;
        }
        if ((fontStyle & STYLE_BOLD) == STYLE_BOLD) {
            // bold
            fontFlags |= 0x08;
        }
        if ((fontStyle & STYLE_UNDERLINE) == STYLE_UNDERLINE) {
            // underline
            fontFlags |= 0x80;
        }
        write(new byte[]{0x1B, 0x21, (byte) fontFlags});
        if (deepness != 0) {
            // 设定黑浓度是正向还是反向
            write(new byte[]{0x1D, 0x42, 0x01});
        } else {
            write(new byte[]{0x1D, 0x42, 0x00});
        }
        if ((fontSize == 32) || (fontSize == 48)) {
            // 设置倍宽倍高
            write(new byte[]{});
        } else if ((fontSize == 16) || (fontSize == 24)) {
            // 设置倍宽
            write(new byte[]{});
        } else if (fontSize == 72) {
            // 设置倍宽倍高
            write(new byte[]{});
        }
        try {
            write(content.getBytes(""));
        } catch (Exception e) {
        }
    }

    @Override
    public void drawLine(int type, int pointX, int pointY, int pointX1, int pointY1, int deepness) {

        if (isOldVersion()) {
            oldPrinter.drawLine(type, pointX, pointY, pointX1, pointY1, deepness);
            return;
        }

        int x = (int) (pointX / rate);
        int y = (int) (pointY / rate);
        int x1 = (int) (pointX1 / rate);
        int y1 = (int) (pointY1 / rate);
        byte[] bytes = new byte[]{0x1B, 0x1E, 0x70, 0x6C, (byte) deepness,
                (byte) (x % 256), (byte) (x / 256), (byte) (y % 256),
                (byte) (y / 256), (byte) (x1 % 256), (byte) (x1 / 256),
                (byte) (y1 % 256), (byte) (y1 / 256)};
        write(bytes);
    }

    @Override
    public void drawBarCode(String content, int positionX, int positionY, int height, int wideNarrowRatio, int barcodeType, int orientation) {

        if (isOldVersion()) {
            oldPrinter.drawBarCode(content, positionX, positionY, height, wideNarrowRatio, barcodeType, orientation);
            return;
        }

        positionX /= rate;
        positionY /= rate;
        height /= rate;
        wideNarrowRatio /= rate;
        setRotation(orientation);
        setXY(positionX, positionY + height);
        // 设置标签纸的2D条码模块的宽度
        write(new byte[]{0x1D, 0x77, (byte) wideNarrowRatio});
        // 设置标签纸的2D条码的高度
        write(new byte[]{0x1D, 0x68, (byte) height});
        // 打印条码
        if (barcodeType == 0) {
            write(new byte[]{0x1D, 0x6B, 0x49, (byte) ((new String(
                    "" + content)).getBytes()).length});
            write((new String("" + content)).getBytes());
        } else if (barcodeType == 1) {
            write(new byte[]{0x1D, 0x6B, 0x45, (byte) (content.getBytes()).length});
            write(content.getBytes());
        } else if (barcodeType == 2) {
            write(new byte[]{0x1D, 0x6B, 0x48, (byte) (content.getBytes()).length});
            write(content.getBytes());
        } else if (barcodeType == 3) {
            write(new byte[]{0x1D, 0x6B, 0x47, (byte) (content.getBytes()).length});
            write(content.getBytes());
        } else if (barcodeType == 4) {
            write(new byte[]{0x1D, 0x6B, 0x44, (byte) (content.getBytes()).length});
            write(content.getBytes());
        } else if (barcodeType == 5) {
            write(new byte[]{0x1D, 0x6B, 0x43, (byte) (content.getBytes()).length});
            write(content.getBytes());
        } else if (barcodeType == 6) {
            write(new byte[]{0x1D, 0x6B, 0x41, (byte) (content.getBytes()).length});
            write(content.getBytes());
        } else if (barcodeType == 7) {
            write(new byte[]{0x1D, 0x6B, 0x42, (byte) (content.getBytes()).length});
            write(content.getBytes());
        } else if (barcodeType == 8) {
            write(new byte[]{0x1D, 0x6B, 0x46, (byte) (content.getBytes()).length});
            write(content.getBytes());
        }
    }

    @Override
    public void drawRect(int type, int pointX1, int pointY, int pointX2, int pointY1, int lineWidth) {

        if (isOldVersion()) {
            oldPrinter.drawRect(type, pointX1, pointY, pointX2, pointY1, lineWidth);
            return;
        }

        int x = (int) (pointX1 / rate);
        int y = (int) (pointY / rate);
        int x1 = (int) (pointX2 / rate);
        int y1 = (int) (pointY1 / rate);
        lineWidth /= rate;
        x1 = x1 - x;
        y1 = y1 - y;
        byte[] bytes = new byte[]{0x1B, 0x1E, 0x70, 0x62, (byte) lineWidth,
                (byte) (x % 256), (byte) (x / 256), (byte) (y % 256),
                (byte) (y / 256), (byte) (x1 % 256), (byte) (x1 / 256),
                (byte) (y1 % 256), (byte) (y1 / 256)};

        Log.d("Print", "" + bytetohex(bytes));
        write(bytes);
    }

    @Override
    public void drawRectFill(int x, int y, int width, int height, int deepness) {
        // 只记录日志，不发送指令
        Log.d("Print", "矩形框:" + "" + "drawRectFill");
    }

    @Override
    public void drawDashLine(int type, int x, int y, int xEnd, int yEnd, int lineWidth, int markLength, int spaceLength) {

        if (isOldVersion()) {
            oldPrinter.drawDashLine(type, x, y, xEnd, yEnd, lineWidth, markLength, spaceLength);
            return;
        }

        int sx = (int) (x / rate);
        int sy = (int) (y / rate);
        int ex = (int) (xEnd / rate);
        int ey = (int) (yEnd / rate);
        int wid = (int) (lineWidth / rate);
        write(new byte[]{0x1B, 0x1E, 0x70, 0x64, (byte) wid, (byte) (sx % 256), (byte) (sx / 256), (byte) (sy % 256), (byte) (sy / 256),
                (byte) (ex % 256), (byte) (ex / 256), (byte) (ey % 256), (byte) (ey / 256)});
    }

    @Override
    public void drawQRCode(String content, int positionX, int positionY, int accuracy, int dotWidth, int rank, int orientation) {

        if (isOldVersion()) {
            oldPrinter.drawQRCode(content, positionX, positionY, accuracy, dotWidth, rank, orientation);
            return;
        }

        positionX /= rate;
        positionY /= rate;
        accuracy /= rate;
        setRotation(orientation);
        setXY(positionX, positionY);
        byte[] bit = content.getBytes();
        // 设置QR code条码比特率和纠错模式
        write(new byte[]{});
        // 设置QR code条码模块(dot)宽度
        write(new byte[]{});
        // 设置QR code条码尺寸
        write(new byte[]{});
        write(bit);
        write(new byte[]{});// 打印QR code条码
    }

    @Override
    public void drawImage(Bitmap bmp, int positionX, int positionY) {

        if (isOldVersion()) {
            oldPrinter.drawImage(bmp, positionX, positionY);
            return;
        }

        positionX /= rate;
        positionY /= rate;
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        bmpWidth /= rate;
        bmpHeight /= rate;
        Bitmap temp = ImageUtils.resizeImage(bmp, bmpWidth, bmpHeight);
        setRotation(0); // 设置旋转角度
        setXY(positionX, positionY);
        bmpWidth = (temp.getWidth() % 8 == 0) ? (temp.getWidth() / 8)
                : (temp.getWidth() / 8 + 1);
        bmpHeight = temp.getHeight();
        byte[] buffer = ImageUtils.getCompressedBinaryzationBytes(temp, true);
        byte[] bytes = new byte[8 + buffer.length];
        bytes[0] = 0x1D;
        bytes[1] = 0x76;
        bytes[2] = 0x30;
        bytes[3] = 0x00;
        bytes[4] = (byte) (bmpWidth % 256);
        bytes[5] = (byte) (bmpWidth / 256);
        bytes[6] = (byte) (bmpHeight % 256);
        bytes[7] = (byte) (bmpHeight / 256);
        for (int i = 0; i < buffer.length; i++) {
            bytes[i + 8] = buffer[i];
        }
        write(bytes);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        Bitmap temp = ImageUtils.resizeImage(bitmap, width, height);
        drawImage(temp, x, y);
    }

    @Override
    public void print() {

        if (isOldVersion()) {
            oldPrinter.print();
            return;
        }

        number = 1;
        byte[] bytes = setIntToByte4(number);
        write(new byte[]{});// 清除缓存区内容
        write(bytes);// 打印份数
        boolean success = write(new byte[]{});// 开始打印
        if (mPrintListener != null) {
            if (success) {
                mPrintListener.onPrintSuccess();
            } else {
                mPrintListener.onPrintFail(-1);
            }
        }
    }

    @Override
    public void print(int numPerice) {

        if (isOldVersion()) {
            oldPrinter.print(numPerice);
            return;
        }

        byte[] bytes = setIntToByte4(numPerice);
        write(new byte[]{});// 清除缓存区内容
        write(bytes);// 打印份数
        boolean success = write(new byte[]{});// 开始打印
        if (mPrintListener != null) {
            if (success) {
                mPrintListener.onPrintSuccess();
            } else {
                mPrintListener.onPrintFail(-1);
            }
        }
    }

    /**
     * 得到反馈的命令
     *
     * @param printListener
     */
    @Override
    public void setPrintListener(PrintListener printListener) {
        if (printListener == null) {
            return;
        }
        this.mPrintListener = printListener;
        if (oldPrinter != null) {
            oldPrinter.setPrintListener(printListener);
        }
        if (!isOldVersion()) {
            startListen();
        }
    }

    public void startListen() {
        // 获取反馈时间处理
        isOK = true;
        final int[] times = new int[]{20}; // 读取尝试的次数
        new Thread() {
            @Override
            public void run() {
                super.run();

                while (times[0] > 0) {
                    final byte[] reply = read(5);
                    if (!CollectionUtils.isEmpty(reply)) {
                        String replyHex = bytetohex(reply);
                        int index = replyHex.lastIndexOf("CC");
                        if (index != -1) {
                            index /= 3;

                            if (index + 3 + 2 > reply.length - 1) {
                                return;
                            }
                            byte type = reply[index + 1];
                            int code = reply[index + 2] & 0xFF;
                            int tempCode = 0;
                            tempCode = (reply[index + 3] & 0xFF);
                            code += (tempCode << 8);
                            tempCode = (reply[index + 4] & 0xFF);
                            code += (tempCode << 16);
                            tempCode = (reply[index + 5] & 0xFF);
                            code += (tempCode << 24);

                            mPrintListener.onGetMessage(code, type, "");
                            return;
                        }
                    }
                    times[0]--;
                }
            }
        }.start();
    }


    private byte[] setIntToByte(int res) {
        byte[] targets = new byte[2];
        int temp = res & 0xff;// 得到第一个字节
        targets[0] = (byte) temp;
        temp = res >> 8 & 0xff;// 得到第二个字节
        targets[1] = (byte) temp;
        return targets;
    }

    private byte[] setIntToByte4(int res) {
        byte[] targets = new byte[0];
        return targets;
    }

    private void setXY(int x, int y) {
        byte[] bytes = new byte[4];
        byte[] temp_x = setIntToByte(x);
        byte[] temp_y = setIntToByte(y);
        bytes[0] = 0x1B;
        bytes[1] = 0x24;
        bytes[2] = temp_x[0];
        bytes[3] = temp_x[1];
        write(bytes);

        bytes[0] = 0x1D;
        bytes[2] = temp_y[0];
        bytes[3] = temp_y[1];
        write(bytes);
    }

    private void setRotation(int angle) {
        byte[] rotation = new byte[0];
        if (angle == 90) {
            rotation[2] = (byte) 0x01;
        } else if (angle == 180) {
            rotation[2] = (byte) 0x02;
        } else if (angle == 270) {
            rotation[2] = (byte) 0x03;
        }
        write(rotation);
    }

    public static String bytetohex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length);
        for (byte bytes : b) {
            sb.append(String.format("", bytes));
        }
        return sb.toString();
    }

    /**
     * 打印的图片
     *
     * @param px
     * @param py
     * @param mode
     */
    public void printLogo(int px, int py, int mode) {
        if (mode > 1) {
            return;
        }
        px /= rate;
        py /= rate;
        setRotation(0);
        setXY(px, py);
        // 打印已下载的图片
        write(new byte[]{0x1D, 0x76, 0x70, (byte) mode});
    }

    /**
     * 升级固件
     *
     * @param is
     * @param progress
     */
    public void sendUpdateToPrint(InputStream is, final setOnProgress progress) {
        if (is == null || progress == null) {
            return;
        }
        try {
            isOK = false;
            Thread.sleep(1000);


            byte[] bytes = new byte[]{};
            byte[] buffer = null;
            write(bytes);// 复位
            buffer = InputStreamToByte(is);
            List<byte[]> list = Tools.addBytesToList(buffer);
            int size = list.size();
            boolean suc = true;
            boolean waiting = true;
            for (int i = 0; i < size; i++) {
                byte[] packet = Tools.packPerBytes(list, i);
                try {
                    suc = write(packet);
                    if (!suc) {
                        progress.failure();
                        return;
                    }
                    waiting = true;
                    while (waiting) { // 对方认为数据包错误时候的处理机制
                        byte[] temps = read(8);

                        // 如果读取失败，再重新发送把数据发送一次
                        if (temps == null || temps.length == 0) {
                            // 重新在写入一次。
                            suc = write(packet);
                            if (!suc) {
                                progress.failure();
                                break;
                            }
                            // 继续读取
                            while (waiting) {
                                byte[] retryTemps = read(8);
                                if (retryTemps == null || retryTemps.length == 0) {
                                    waiting = false;
                                    suc = false;
                                } else if (bytetohex(retryTemps).contains("")) {
                                    waiting = false;
                                    suc = true;
                                }
                            }
                        } else if (bytetohex(temps).contains("")) {
                            waiting = false;
                            suc = true;
                        }
                    }

                    if (!suc) {
                        progress.failure();
                        return;
                    }
                    progress.onProgress((i + 1) * 100 / size);
                } catch (Exception e) {
                    progress.failure();
                    return;
                }
            }

        } catch (Exception e) {
            progress.failure();
        }
    }

    public interface setOnProgress {
        void onProgress(int progress);

        void failure();
    }

    public byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            byteStream.write(ch);
        }
        byte imgdata[] = byteStream.toByteArray();
        byteStream.close();
        return imgdata;
    }


    /**
     * 下载图片到指定的编号
     *
     * @param bitmap     图片
     * @param width   打印宽
     * @param height   打印的高
     * @param mode: 0  1
     */
    public boolean setDownLoadLogo(Bitmap bitmap, int width, int height, int mode) {
        if (bitmap == null) {
            return false;
        }
        if (mode > 1) {
            return false;
        }

        width /= rate;
        height /= rate;

        Bitmap temp = ImageUtils.resizeImage(bitmap, width, height);
        byte[] buffer = ImageUtils.getCompressedBinaryzationBytes(temp, true);
        if (buffer.length > 8192) {
            return false;
        }
        width = (temp.getWidth() % 8 == 0) ? (temp.getWidth() / 8)
                : (temp.getWidth() / 8 + 1);
        height = temp.getHeight();
        byte[] bytes = new byte[8 + buffer.length];
        bytes[0] = 0x1D;
        bytes[1] = 0x76;
        bytes[2] = 0x64;
        bytes[3] = (byte) mode;
        bytes[4] = (byte) (width % 256);
        bytes[5] = (byte) (width / 256);
        bytes[6] = (byte) (height % 256);
        bytes[7] = (byte) (height / 256);
        for (int i = 0; i < buffer.length; i++) {
            bytes[i + 8] = buffer[i];
        }
        write(bytes);
        return true;
    }


    /**
     * 打印浓度
     *
     * @param density
     */
    public void setPrintDensity(int density) {
        byte[] buffer = new byte[3];
        buffer[0] = 0x1D;
        buffer[1] = 0x79;
        buffer[2] = (byte) density;
        write(buffer);
    }

    /**
     * 查看固件的版本号
     *
     * @return
     */
    @Override
    public String getFirmwareVersion() {
        try {
            isOK = false;
            Thread.sleep(1000);
            boolean success = write(new byte[]{});
            if (!success) {
                isOK = true;
                return "";
            }
            byte[] temps;
            temps = read(2);
            if (temps == null || temps.length == 0) {
                isOK = true;
                return "";
            }
            String str = bytetohex(temps);
            if ((str.startsWith("")) == true) {
                isOK = true;
                String s = new String(temps);
                s = s.substring(1, s.length() - 1);
                return s;
            }

            temps = read(2);
            if (temps == null || temps.length == 0) {
                isOK = true;
                return "";
            }
            str = bytetohex(temps);
            if ((str.startsWith("")) == true) {
                isOK = true;
                String s = new String(temps);
                s = s.substring(1, s.length() - 1);
                return s;
            } else {
                isOK = true;
                return "";
            }
        } catch (Exception e) {
            isOK = true;
            return "";
        }
    }


    /**
     * 打印状态查询 查询机器是否处于打印状态
     */
    @Override
    public int getPrintStatus() {
        try {
            isOK = false;
            Thread.sleep(1000);
            boolean success = write(new byte[]{});
            if (!success) {
                isOK = true;
                return -1;
            }
            byte[] temps;
            temps = read(2);
            if (temps == null || temps.length == 0) {
                isOK = true;
                return -1;
            }
            String str = bytetohex(temps);
            int i = str.lastIndexOf("AA");
            if (i == -1) {
                temps = read(2);
                if (temps == null || temps.length == 0) {
                    isOK = true;
                    return -1;
                }
                str = bytetohex(temps);
                i = str.lastIndexOf("AA");
                if (i == -1) {
                    isOK = true;
                    return -1;
                }
            }
            isOK = true;
            i /= 3;

            if (i + 2 > temps.length - 1) {
                return -1;
            }

            // AA 00 0C  获得有用值，再进行及逆运算
            int res = temps[i + 1];

            // 标签缺纸 0x04
            if ((res & 0x04) == 0x04) {
                return 1;
            }
            // 标签开盖 0x02
            if ((res & 0x02) == 0x02) {
                return 2;
            }
            // 标签扫纸错误 0x08
            if ((res & 0x08) == 0x08) {
                return 3;
            }
            // 标签故障 0x01
            if ((res & 0x01) == 0x01) {
                return 4;
            }

            // 打印机准备完成 0x00
            return 0;
        } catch (Exception e) {
            isOK = true;
        }
        return -1;
    }


    /**
     * 走纸到下一张标签，空实现
     */
    @Override
    public void feedToNextLabel() {
    }

    @Override
    public void updateFirmware(File file, final IUpdateProgress progress) {
        try {
            sendUpdateToPrint(new FileInputStream(file), new setOnProgress() {
                @Override public void onProgress(int percent) {
                    if (progress != null) {
                        progress.onProgress(percent);
                    }
                }

                @Override public void failure() {
                    if (progress != null) {
                        progress.onFail();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true: 版本低于 1.00.04
     */
    private boolean isOldVersion() {
        if (mPrintConfig != null) {
            return PrinterHelper.compareVersion(mPrintConfig.version, "1.00.04") < 0;
        }
        return false;
    }
}
