/*
 * Wraps one BluetoothSocket. init connects it when needed, every write overload funnels into one
 * method that writes to the socket's output stream and flushes it, and read polls the input stream
 * for a reply. Model drivers supply the page and drawing commands, while the defaults here cover
 * printers without job ids, status, version or firmware update. I/O errors come back as false or
 * null rather than being thrown.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.printer.interfaces.IUpdateProgress;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 蓝牙面单打印机的公共父类：持有已连接的 BluetoothSocket，向打印机写指令、读取应答；
 * 各型号驱动实现页面、绘制与打印指令。
 */
public abstract class AbsPrinter {

    /**
     * Supplied at construction and never replaced here; every write and read goes through it.
     */
    protected BluetoothSocket mSocket;
    /**
     * Stored for subclasses; this class does not read it.
     */
    protected PrinterConfig mPrintConfig;
    protected PrintListener mPrintListener;

    public AbsPrinter(BluetoothSocket socket) {
        this.mSocket = socket;
    }

    /**
     * 连接尚未建立时先连接
     */
    public boolean init() {
        try {
            // connect is skipped when the socket is already connected, so calling init twice is
            // harmless; a failed connect returns false.
            if (!mSocket.isConnected()) {
                mSocket.connect();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setPrintConfig(PrinterConfig printConfig) {
        this.mPrintConfig = printConfig;
    }

    public void setPrintListener(PrintListener printListener) {
        this.mPrintListener = printListener;
    }

    public abstract void setPage(int width, int height, int orientation);

    public abstract void drawText(String text, int x, int y, int width, int height, int style, int rotate);

    public abstract void drawLine(int type, int x, int y, int xEnd, int yEnd, int width);

    public abstract void drawDashLine(int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8);

    public abstract void drawBarCode(String text, int x, int y, int height, int width, int type, int rotate);

    public abstract void drawRect(int type, int x, int y, int xEnd, int yEnd, int width);

    public abstract void drawRectFill(int type, int x, int y, int xEnd, int yEnd);

    public abstract void drawQRCode(String text, int x, int y, int width, int type, int level, int rotate);

    public abstract void drawImage(Bitmap bitmap, int x, int y);

    public abstract void drawImage(Bitmap bitmap, int x, int y, int width, int height);

    public abstract void feedToNextLabel();

    public abstract void print();

    /**
     * 不区分打印任务号的打印机按普通打印处理
     */
    public void print(int id) {
        print();
    }

    public String getFirmwareVersion() {
        // The empty string here and -1 below are the "not available" answers for drivers that do
        // not override them.
        return "";
    }

    public int getPrintStatus() {
        return -1;
    }

    /**
     * 不支持固件升级的打印机直接回调失败
     */
    public void updateFirmware(File file, IUpdateProgress progress) {
        // Nothing is sent to the printer, and a null progress is tolerated.
        if (progress != null) {
            progress.onFail();
        }
    }

    protected void setBold(String bold) {
        // Sent as a text line ending in CRLF; for example, setBold("1") writes "SETBOLD 1\r\n".
        write("SETBOLD " + bold + "\r\n");
    }

    protected void setMag(String width, String height) {
        // For example, setMag("2", "2") writes "SETMAG 2 2\r\n".
        write("SETMAG " + width + " " + height + "\r\n");
    }

    public boolean write(byte[] data) {
        return write(data, 0, data.length);
    }

    public boolean write(byte[] data, int offset, int length) {
        try {
            // The stream is flushed after every write so each command leaves at once instead of
            // waiting in a buffer.
            mSocket.getOutputStream().write(data, offset, length);
            mSocket.getOutputStream().flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean write(String command) {
        // Uses the platform's default charset; the charset overload is for printers that need a
        // specific encoding such as GBK.
        return write(command.getBytes());
    }

    public boolean write(String command, String charset) {
        try {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so the method returns false without writing.
            return write(command.getBytes(charset));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 等待打印机应答，最多 timeout 秒；返回此时已收到的全部字节，超时返回空数组，出错返回 null
     */
    public byte[] read(int timeout) {
        try {
            InputStream in = mSocket.getInputStream();
            // timeout is in seconds, and multiplying by 1000L keeps the sum in long, so a timeout
            // of 3 waits until 3000 ms from now.
            long end = System.currentTimeMillis() + timeout * 1000L;
            // Polls every 10 ms; a zero or negative timeout returns at once if nothing has
            // arrived.
            while (in.available() <= 0) {
                if (System.currentTimeMillis() >= end) {
                    return new byte[0];
                }
                Thread.sleep(10);
            }
            // Takes only the bytes available at this moment, so a reply that arrives in several
            // packets may need further read calls.
            byte[] buffer = new byte[in.available()];
            int n = in.read(buffer);
            return n <= 0 ? new byte[0] : Arrays.copyOf(buffer, n);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
