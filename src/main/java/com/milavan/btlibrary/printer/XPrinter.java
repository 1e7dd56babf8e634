/*
 * Turns drawing calls into printer command strings (SIZE, TEXT, BARCODE, QRCODE, BITMAP, BOX, BAR,
 * DIAGONAL, PRINT) and sends them through the inherited write, reading replies with read. Caller
 * coordinates are divided by rate, which setPrintConfig derives from the template type, so
 * setPrintConfig should run before setPage and the draw calls, and print or print(eventID) comes
 * last. Text and QR payloads are encoded as GBK. One static Receiver thread per socket reads
 * status bytes and hands them, in queue order, to the listeners registered by print(eventID).
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.printer.interfaces.IUpdateProgress;
import com.milavan.btlibrary.util.BmpUtil;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.btlibrary.util.PlaceholderUtil;
import com.milavan.btlibrary.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于 TEXT / BARCODE / QRCODE / BITMAP 等指令的蓝牙面单打印机实现
 */
public class XPrinter extends AbsPrinter {

    /**
     * 字体加粗
     */
    public static final int XPRINTER_BOLD = 0x00000001;
    /**
     * 左对齐
     */
    public static final int XPRINTER_ALIGN_LEFT = 0x00000002;
    /**
     * 居中对齐
     */
    public static final int XPRINTER_ALIGN_CENTER = 0x00000004;
    /**
     * 右对齐
     */
    public static final int XPRINTER_ALING_RIGHT = 0x00000008;
    // 打印机状态，空闲状态
    public static final int STATUS_READY = 1;
    // 打印机状态，打印中
    public static final int STATUS_PRINTING = 2;
    // 打印机状态，缺纸
    public static final int STATUS_PAPER_ERROR = 3;
    // 打印机状态，热敏头打开
    public static final int STATUS_TPH_OPEN = 4;
    // 打印机状态，未知错误
    public static final int STATUS_OTHER_ERROR = 5;

    private final static String TAG = "PrinterManager";
    /**
     * Shared by every instance; the constructor compares against it to decide whether a new
     * Receiver is needed.
     */
    private static BluetoothSocket socket;
    /**
     * Only one receiver exists per process; it reads through the XPrinter instance that created
     * it, even when later instances reuse the same socket.
     */
    private static Receiver receiverThread;

    /**
     * Caller units are divided by this to get dots. The default 72 / 60 gives 1.2, so an x of 120
     * becomes 100 dots; template 0 gives 72 / 40 = 1.8.
     */
    private float rate = 1.2f; // 传入坐标与打印机 dot 之间的换算比例，由 72 / print_rate 得出
    private float print_rate = 60f; // 随模板类型变化的打印基准值

    /**
     * Kept in caller units, not dots; setPage, drawLine, drawDigitTextCenter and the BC- paths
     * divide or halve it as needed.
     */
    int pageWidth = 576;
    int pageHeight = 240;

    public XPrinter(BluetoothSocket socket) {
        super(socket);
        // The same socket already has a reader thread, so starting another would make two threads
        // compete for its replies.
        if (XPrinter.socket == socket)
            return;
        // 开启线程读取打印结果返回信息
        XPrinter.socket = socket;
        // The old thread stops only when its loop next checks isInterrupted.
        if (receiverThread != null) {
            receiverThread.interrupt();
        }
        // 起一个线程来收取返回信息
        receiverThread = new Receiver(this);
        receiverThread.start();
    }

    /**
     * These defaults hold only until setPrintConfig copies the configured sizes over them.
     */
    private int ts_sf = 26; // SF- 文本的字号
    private int ts_sf_letter = 20; // SF 文本含字母或过长时使用的字号
    private int ts_sf1_center_40 = 12; // 40 面单上 SF1- 文本居中时的字号
    private int ts_sf1_left_40 = 20; // SF1- 文本左对齐时的字号
    private int ts_sf2_center_40 = 38; // 40 面单上 SF2- 文本居中时的字号
    private int ts_sf2_left_40 = 50; // SF2- 文本左对齐时的字号

    /*************************一般请求内容********************************/
    @Override
    public String getFirmwareVersion() {
        String result = "";
        // The reply is read back as text; when nothing arrives the result stays the empty string.
        write("OUT _VERSION$\r\n");
        byte[] data = read(2);
        if (!CollectionUtils.isEmpty(data)) {
            result = new String(data);
        }

        try {
            // Strips every CR LF pair so callers get the bare version text.
            return result.replace("\r\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int getPrintStatus() {
        return queryPrintStatus();
    }

    /**
     * 直接下发固件文件，不回调升级进度
     */
    @Override
    public void updateFirmware(File firwareFile, IUpdateProgress mIUpdateProgress) {
        // No progress is reported; the whole file is sent in one write, and a file that cannot be
        // read is reported as a failure.
        if (!frameworkUpdate(firwareFile) && mIUpdateProgress != null) {
            mIUpdateProgress.onFail();
        }
    }

    /**
     * 升级固件例程
     *
     * @param file 本地固件文件
     * @return 发送完成返回 true，文件读取失败返回 false
     */
    public boolean frameworkUpdate(File file) {
        // The whole file is buffered in memory before sending; try-with-resources closes the
        // stream even if a read fails.
        try (InputStream in = new FileInputStream(file)) {
            byte[] readbyte = new byte[4096];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int hasRead;
            while ((hasRead = in.read(readbyte)) != -1) {
                baos.write(readbyte, 0, hasRead);
            }

            // 下发固件内容
            write(baos.toByteArray());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    //**************************以下方法是AbsPrinter抽象出的专用方法***************************//

    @Override
    public void setPrintConfig(PrinterConfig mPrintConfig) {
        super.setPrintConfig(mPrintConfig);
        if (mPrintConfig == null) {
            return;
        }

        // Any other templateType leaves print_rate, and so rate, at its previous value.
        if (mPrintConfig.templateType == 0) {
            print_rate = 40;
        } else if (mPrintConfig.templateType == 1) {
            print_rate = 60;
        } else if (mPrintConfig.templateType == 2) {
            print_rate = 72;
        }

        // Float division because print_rate is a float: 40 gives 1.8, 60 gives 1.2, 72 gives 1.0.
        rate = 72 / print_rate;


        // The sizes are copied without checks, so a config with zeros sends zero-size text.
        ts_sf = mPrintConfig.ts_sf;
        ts_sf_letter = mPrintConfig.ts_sf_letter;
        ts_sf1_center_40 = mPrintConfig.ts_sf1_center_40;
        ts_sf1_left_40 = mPrintConfig.ts_sf1_left_40;
        ts_sf2_center_40 = mPrintConfig.ts_sf2_center_40;
        ts_sf2_left_40 = mPrintConfig.ts_sf2_left_40;
    }

    @Override
    public void setPage(int pageWidth, int pageHeight, int nDirection) {
        // Stored unscaled so the later centering and clamping code can divide by rate itself.
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        // With 576 x 240 and rate 1.2 this sends SIZE 480 dot,200 dot.
        int w = (int) (pageWidth / rate);
        int h = (int) (pageHeight / rate);
        write("SIZE " + w + " dot," + h + " dot\r\n");
        write("DIRECTION " + nDirection + "\r\n");
        // CLS is sent after SIZE and DIRECTION so the new page starts empty.
        write("CLS\r\n");
    }

    /**
     * x1 and w are ignored; the text is placed from the page centre. With pageWidth 576 and rate
     * 1.2, x = 288 / 1.2 - 30 = 210 dots, and only y1 is scaled.
     */
    public void drawDigitTextCenter(String s, int x1, int y1, int w, int h, int align, int orientation) {
        int x = (int) (pageWidth / 2 / rate) - 30;
        int y = (int) (y1 / rate);

        int size = h;
        // Letters, or more than 8 characters on the 40 template, switch to ts_sf_letter in place
        // of the requested h.
        if (StringUtils.isContainLetter(s) || (print_rate <= 40 && s.length() > 8)) {
            size = ts_sf_letter;
        }
        // Font "0" with size used for both multipliers; the field before the content is 2 here and
        // 1 in drawDigitText, the same values drawText uses for centre and left alignment.
        String printParam = "TEXT " + x +
                "," + y +
                ",\"0\"," + orientation +
                "," + size +
                "," + size +
                ",2,\"" + s + "\"" +
                "\r\n";
        try {
            // GBK so Chinese characters reach the printer in its expected encoding.
            write(printParam.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * h is sent unscaled as the font size; w and align are not used.
     */
    public void drawDigitText(String s, int x1, int y1, int w, int h, int align, int orientation) {
        int x = (int) (x1 / rate);
        int y = (int) (y1 / rate);

        int size = h;
        String printParam = "TEXT " + x +
                "," + y +
                ",\"0\"," + orientation +
                "," + size +
                "," + size +
                ",1,\"" + s + "\"" +
                "\r\n";
        try {
            write(printParam.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawText(String s, int x1, int y1, int w, int h, int align, int orientation) {
        // replace removes every "SF-" in the string, not only the prefix; the configured size
        // replaces the caller's h.
        if (s.startsWith("SF-")) {
            s = s.replace("SF-", "");
            drawDigitTextCenter(s, x1, y1, w, ts_sf, align, orientation);
            return;
        } else if (s.startsWith("SF1-")) {
            s = s.replace("SF1-", "");
            // On the 40 template SF1 and SF2 text is centred with its own sizes; otherwise it goes
            // left-aligned at x1.
            if (isWid40()) {
                drawDigitTextCenter(s, x1, y1, w, ts_sf1_center_40, align, orientation);
            } else {
                drawDigitText(s, x1, y1, w, ts_sf1_left_40, align, orientation);
            }
            return;
        } else if (s.startsWith("SF2-")) {
            s = s.replace("SF2-", "");
            if (isWid40()) {
                drawDigitTextCenter(s, x1, y1, w, ts_sf2_center_40, align, orientation);
            } else {
                drawDigitText(s, x1, y1, w, ts_sf2_left_40, align, orientation);
            }
            return;
        } else if (PlaceholderUtil.isContainSLPlaceholder(s)) { // 如果是要求按照paper size的比例来缩放
            String placeHolder = PlaceholderUtil.getSLPlaceholder(s);
            // The placeholder's scale must be a decimal integer or parseInt throws; scale 3 gives
            // size 24.
            drawDigitText(s.replace(placeHolder, ""), x1, y1, w, Integer.parseInt(PlaceholderUtil.getScaleFromSLPlaceHolder(placeHolder)) * 8, align, orientation);
            return;
        } else if (PlaceholderUtil.isContainSCPlaceholder(s)) { // 如果是要求按照paper size的比例来缩放
            String placeHolder = PlaceholderUtil.getSCPlaceholder(s);
            drawDigitTextCenter(s.replace(placeHolder, ""), x1, y1, w, Integer.parseInt(PlaceholderUtil.getScaleFromSCPlaceHolder(placeHolder)) * 8, align, orientation);
            return;
        }


        // BC- text is forced to centre alignment and placed just left of the page middle, still in
        // caller units, before the division below.
        if (s.startsWith("BC-")) {
            s = s.replace("BC-", "");
            align = align | XPRINTER_ALIGN_CENTER;
            x1 = pageWidth / 2 - 20;
        }
        int x = (int) (x1 / rate);

        int y = (int) (y1 / rate);
        // The font table below works on h in dots, so a caller h of 40 at rate 1.2 becomes 33.
        h = (int) (h / rate);
        int hpos = 4;
        int vpos = 3;
        String font = "TSS16.BF2";

        // 按字高选择字体及横向、纵向放大倍数
        if (h <= 16) {
            font = "TSS16.BF2";
            hpos = 1;
            vpos = 1;
        } else if (h > 24) {
            if (h <= 32) {
                font = "TSS16.BF2";
                hpos = 2;
                vpos = 2;
            } else {
                if (h > 48) {
                    if (h <= 64) {
                        font = "TSS16.BF2";
                        hpos = 4;
                        vpos = 4;
                    } else {
                        if (h <= 72) {
                            font = "TSS24.BF2";
                            hpos = 3;
                            vpos = 3;
                        } else {
                            font = "TSS24.BF2";
                            hpos = 3;
                            vpos = 3;
                        }

                    }
                } else {
                    font = "TSS24.BF2";
                    hpos = 2;
                    vpos = 2;
                }
            }
        } else {
            font = "TSS24.BF2";
            hpos = 1;
            vpos = 1;
        }


        // Flags are tested left, centre, right in that order, so the first matching flag wins; no
        // alignment flag falls back to left (1).
        int type = 0;
        if ((align & XPRINTER_ALIGN_LEFT) > 0) {
            type = 1;
        } else if ((align & XPRINTER_ALIGN_CENTER) > 0) {
            type = 2;
        } else if ((align & XPRINTER_ALING_RIGHT) > 0) {
            type = 3;
        } else {
            type = 1;
        }
        String printParam = "TEXT " + x +
                "," + y +
                ",\"" + font + "\"" +
                "," + orientation +
                "," + hpos +
                "," + vpos +
                "," + type +
                ",\"" + s + "\"" + "\r\n";

        // 加粗：在右侧和下方各偏移一个点再打印一次
        boolean isBold = ((align & XPRINTER_BOLD) > 0);
        // Bold is simulated by printing the same text twice more, shifted one dot right and one
        // dot down, all in one write.
        if (isBold) {
            printParam += "TEXT " + (x + 1) +
                    "," + y +
                    ",\"" + font + "\"" +
                    "," + orientation +
                    "," + hpos +
                    "," + vpos +
                    "," + type +
                    ",\"" + s + "\"" + "\r\n" +
                    "TEXT " + x +
                    "," + (y + 1) +
                    ",\"" + font + "\"" +
                    "," + orientation +
                    "," + hpos +
                    "," + vpos +
                    "," + type +
                    ",\"" + s + "\"" + "\r\n";
        }


        try {
            write(printParam.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawDashLine(int x1, int y1, int x2, int y2, int x, int y, int split, int orientation) {
        // nothing to do
    }

    @Override
    public void drawLine(int type, int x, int y, int xEnd, int yEnd, int width) {
        // type is not used; x,y is the start point, xEnd,yEnd the end point, and width is sent as the
        // thickness without scaling.
        int startX = (int) (x / rate);
        int endX = (int) (xEnd / rate);
        int startY = (int) (y / rate);
        int endY = (int) (yEnd / rate);

        // 将横纵坐标都设置在打印范围内，防止打印出错
        startX = setNumRange(0, (int) (pageWidth / rate) - 1, startX);
        endX = setNumRange(0, (int) (pageWidth / rate) - 1, endX);
        startY = setNumRange(0, (int) (pageHeight / rate) - 1, startY);
        endY = setNumRange(0, (int) (pageHeight / rate) - 1, endY);

        String printParam = "DIAGONAL " + startX +
                "," + startY +
                "," + endX +
                "," + endY +
                "," + width +
                "\r\n";


        write(printParam);
    }

    /**
     * Returns i limited to [min, max]; when min exceeds max, as for a page under one dot, i is
     * returned unchanged.
     */
    int setNumRange(int min, int max, int i) {
        if (min > max) { // 最小值大于最大值则不合逻辑，直接返回
            return i;
        }
        if (i < min) {
            return min;
        } else if (i > max) {
            return max;
        }
        return i;
    }

    /**
     * w is the bar height, n the module width and h picks the symbology.
     */
    @Override
    public void drawBarCode(String s, int x1, int y1, int w, int n, int h, int orientation) {
        // BC- codes go to the aligned overload centred at half the page minus 30 caller units,
        // with orientation forced to 0 and centre alignment; the given orientation is dropped.
        if (s.startsWith("BC-")) {
            s = s.replace("BC-", "");
            drawBarCode(s, pageWidth / 2 - 30, y1, w, n, h, 0, XPRINTER_ALIGN_CENTER);
            return;
        }
        int x = (int) (x1 / rate);
        int y = (int) (y1 / rate);
        int height = (int) (w / rate);
        int lineWidth = (int) (n / rate);
        // Module width ends up between 1 and 6 dots: 0 becomes 1, 1 becomes 2 and anything over 6
        // becomes 6.
        if (lineWidth == 0) {
            lineWidth = 1;
        } else if (lineWidth < 2) {
            lineWidth = 2;
        } else if (lineWidth > 6) {
            lineWidth = 6;
        }

        // Narrow and wide bar widths per module width; n = 5 at rate 1.2 gives 4, so narrow 4 and
        // wide 10.
        int line1 = 1;
        int line2 = 4;
        if (lineWidth == 2) {
            line1 = 2;
            line2 = 5;
        } else if (lineWidth == 3) {
            line1 = 3;
            line2 = 8;
        } else if (lineWidth == 4) {
            line1 = 4;
            line2 = 10;
        } else if (lineWidth == 5) {
            line1 = 5;
            line2 = 13;
        } else if (lineWidth == 6) {
            line1 = 6;
            line2 = 15;
        }

        // An h outside 0 to 8 leaves the type name empty.
        String typeName = "";
        String printParam;
        if (h == 0) {
            typeName = "128";

        } else if (h == 1) {
            typeName = "39";

        } else if (h == 2) {
            typeName = "93";
        } else if (h == 3) {
            typeName = "CODA";
        } else if (h == 4) {
            typeName = "EAN128";
        } else if (h == 5) {
            typeName = "EAN13";
        } else if (h == 6) {
            typeName = "UPCA";
        } else if (h == 7) {
            typeName = "UPCE";
        } else if (h == 8) {
            typeName = "ITF14";
        }
        printParam = "BARCODE " + x +
                "," + y +
                ",\"" + typeName + "\"" +
                "," + height +
                "," + 0 +
                "," + orientation +
                "," + line1 +
                "," + line2 +
                ",\"" + s + "\"" + "\r\n";

        write(printParam);
    }

    /**
     * Same scaling and tables as the other drawBarCode, plus an alignment field sent before the
     * content.
     */
    public void drawBarCode(String s, int x1, int y1, int w, int n, int h, int orientation, int align) {

        int x = (int) (x1 / rate);
        int y = (int) (y1 / rate);
        int height = (int) (w / rate);
        int lineWidth = (int) (n / rate);
        if (lineWidth == 0) {
            lineWidth = 1;
        } else if (lineWidth < 2) {
            lineWidth = 2;
        } else if (lineWidth > 6) {
            lineWidth = 6;
        }

        int line1 = 1;
        int line2 = 4;
        if (lineWidth == 2) {
            line1 = 2;
            line2 = 5;
        } else if (lineWidth == 3) {
            line1 = 3;
            line2 = 8;
        } else if (lineWidth == 4) {
            line1 = 4;
            line2 = 10;
        } else if (lineWidth == 5) {
            line1 = 5;
            line2 = 13;
        } else if (lineWidth == 6) {
            line1 = 6;
            line2 = 15;
        }

        String typeName = "";
        String printParam;
        if (h == 0) {
            typeName = "128";

        } else if (h == 1) {
            typeName = "39";

        } else if (h == 2) {
            typeName = "93";
        } else if (h == 3) {
            typeName = "CODA";
        } else if (h == 4) {
            typeName = "EAN128";
        } else if (h == 5) {
            typeName = "EAN13";
        } else if (h == 6) {
            typeName = "UPCA";
        } else if (h == 7) {
            typeName = "UPCE";
        } else if (h == 8) {
            typeName = "ITF14";
        }

        // Left is tested first, then centre, then right; no flag means left.
        int type = 1;
        if ((align & XPRINTER_ALIGN_LEFT) > 0) {
            type = 1;
        } else if ((align & XPRINTER_ALIGN_CENTER) > 0) {
            type = 2;
        } else if ((align & XPRINTER_ALING_RIGHT) > 0) {
            type = 3;
        } else {
            type = 1;
        }
        printParam = "BARCODE " + x +
                "," + y +
                ",\"" + typeName + "\"" +
                "," + height +
                "," + 0 +
                "," + orientation +
                "," + line1 +
                "," + line2 +
                "," + type +
                ",\"" + s + "\"" + "\r\n";

        write(printParam);
    }

    @Override
    public void drawRect(int type, int x, int y, int width, int height, int n) {
        // Unlike the other draw methods, these values are sent as given, without dividing by rate,
        // so they must already be dots; type is not used.
        String printParam = "BOX " + x +
                "," + y +
                "," + width +
                "," + height +
                "," + n +
                "\r\n";

        write(printParam);
    }

    @Override
    public void drawRectFill(int type, int x1, int y1, int width, int height) {
        // width and height act as the right and bottom edges: x1 10 with width 110 fills 100 dots
        // wide.
        if (x1 >= width) { // 如果x大于width，打印出来的方块的width就小于0，请求会报错
            return;
        }
        if (y1 >= height) { // 如果y大于height，打印出来的方块的height就小于0，请求会报错
            return;
        }
        String printParam = "BAR " +
                x1 +
                "," + y1 +
                "," + (width - x1) +
                "," + (height - y1) +
                "\r\n";

        write(printParam);
    }

    @Override
    public void drawQRCode(String s, int x1, int y1, int w, int n, int h, int orientation) {
        int x = (int) (x1 / rate);
        int y = (int) (y1 / rate);
        // w, scaled to dots, is sent as the cell size.
        int size = (int) (w / rate);

        String useQecLevel = "";
        // h 0 to 3 picks error correction L, M, Q, H; any other value falls back to L.
        switch (h) {
            case 0:
                useQecLevel = "L";
                break;
            case 1:
                useQecLevel = "M";
                break;
            case 2:
                useQecLevel = "Q";
                break;
            case 3:
                useQecLevel = "H";
                break;
            default:
                useQecLevel = "L";
        }
        String printParam = "QRCODE " + x +
                "," + y +
                "," + useQecLevel +
                "," + size +
                ",A" +
                "," + orientation +
                "," + "M2" +
                ",\"" + s + "\"" + "\r\n";

        try {
            write(printParam.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawImage(Bitmap bitmap, int x1, int y1) {
        // 按比例缩放图片
        int x = (int) (x1 / rate);
        int y = (int) (y1 / rate);

        // The bitmap is shrunk by rate so its size matches the scaled position.
        Bitmap scaledBitmap = ImageUtils.resizeImage(bitmap, (int) (bitmap.getWidth() / rate), (int) (bitmap.getHeight() / rate));
        int length;
        // Bytes per row, rounded up to whole bytes: width 100 gives 13.
        if (scaledBitmap.getWidth() % 8 == 0) {
            length = scaledBitmap.getWidth() / 8;
        } else {
            length = scaledBitmap.getWidth() / 8 + 1;
        }

        // Header first, then the raw bitmap bytes, then CR LF; the three writes must stay in this
        // order because the command continues as binary data.
        String printParam = "BITMAP " + x +
                "," + y +
                "," + length +
                "," + scaledBitmap.getHeight() +
                "," + 0 +
                ",";
        write(printParam);

        // The padding loop below treats this result as rows of exactly length bytes.
        byte[] compressedBinaryzationBytes = ImageUtils.getCompressedBinaryzationBytes(scaledBitmap, false);

        // 每行最后一个字节中超出图片宽度的位补为 1
        int overWidth = scaledBitmap.getWidth() % 8;
        if (overWidth != 0) {
            for (int i = 0; i < compressedBinaryzationBytes .length; ++i) {
                // (i + 1) % length == 0 selects only the last byte of each row.
                if ((i + 1) % length != 0) {
                    continue;
                }

                int unreadCount = (0xff >> overWidth) & 0xff;
                compressedBinaryzationBytes [i] = (byte) (compressedBinaryzationBytes [i] | unreadCount);
            }
        }
        write(compressedBinaryzationBytes );
        printParam = "\r\n";
        write(printParam);
    }


    @Override
    public void feedToNextLabel() {
    }

    /**
     * 先把图片缩放到指定宽高，再绘制
     *
     * @param bitmap
     * @param x1
     * @param y1
     * @param width
     * @param height
     */
    @Override
    public void drawImage(Bitmap bitmap, int x1, int y1, int width, int height) {
        // width and height are in caller units, because drawImage divides the resized bitmap by
        // rate again.
        bitmap = ImageUtils.resizeImage(bitmap, width, height);
        drawImage(bitmap, x1, y1);
    }

    /**
     * 真正打印请求
     */
    @Override
    public void print() {
        // Status reporting is switched on so the PRINT reply carries a status byte, which is read
        // straight back here.
        write("STATUS_REPORT OPEN\r\n");
        write("PRINT 1,1\r\n");

        // Only the first byte counts; no reply reports STATUS_OTHER_ERROR. Without a listener the
        // status is read and dropped.
        byte[] data = read(10);
        if (mPrintListener != null) {
            if (!CollectionUtils.isEmpty(data)) {
                int printerStatus = judgePrinterStatus(data[0]);
                if (printerStatus == STATUS_READY) {
                    mPrintListener.onPrintSuccess();
                } else {
                    mPrintListener.onPrintFail(printerStatus);
                }
            } else {
                mPrintListener.onPrintFail(STATUS_OTHER_ERROR);
            }
        }
        // Reporting is closed after the callback, whatever the outcome.
        write("STATUS_REPORT CLOSE\r\n");
    }

    @Override
    public void print(int eventID) {
        write("STATUS_REPORT OPEN\r\n");
        // Unlike print(), reporting is not closed here, and the status bytes come to the Receiver
        // thread.
        write("PRINT 1,1\r\n");

        // 打印结果由接收线程异步回调
        receiverThread.addEvent(eventID, mPrintListener);
    }

    @Override
    public void setPrintListener(PrintListener mPrintListener) {
        // A null listener is ignored, so the previous one stays in place.
        if (mPrintListener == null) {
            return;
        }

        this.mPrintListener = mPrintListener;
    }

    public PrintListener getPrintListener() {
        return mPrintListener;
    }

    public int queryPrintStatus() {
        // Sends the bytes 1B 21 3F and decodes only the first reply byte; no reply gives
        // STATUS_OTHER_ERROR.
        write(new byte[]{0x1B, 0x21, 0x3F});

        byte[] data = read(10);
        if (!CollectionUtils.isEmpty(data)) {
            return judgePrinterStatus(data[0]);
        }

        return STATUS_OTHER_ERROR;
    }

    /**
     * 按事件加入顺序读取打印机返回的状态字节并回调
     */
    static class Receiver extends Thread {
        /**
         * Every read and status decode in run goes through this instance.
         */
        XPrinter printer;
        /**
         * Insertion order lets the n-th status byte match the n-th queued event; all access locks
         * on this map. Re-adding an existing ID swaps its listener but keeps its place.
         */
        Map<Integer, PrintListener> events = new LinkedHashMap<Integer, PrintListener>();

        public Receiver(XPrinter printer) {
            this.printer = printer;
        }

        public void addEvent(int event, PrintListener listener) {
            synchronized (events) {
                events.put(event, listener);
                events.notifyAll();
            }

        }

        @Override
        public void run() {
            // These carry the event matched to the last byte of a read across loop passes.
            PrintListener listener = null;
            int code = STATUS_READY;
            int eventID = 0;
            while (!this.isInterrupted()) {

                // 上一次打印未就绪时，持续读取状态直到恢复就绪
                if (code != STATUS_READY) {
                    byte[] data = printer.read(1);
                    if (CollectionUtils.isEmpty(data)) {
                        continue;
                    }

                    code = printer.judgePrinterStatus(data[0]);
                    if (listener != null) {
                        listener.onGetMessage(eventID, code, "");
                    }
                    if (code != STATUS_READY) {
                        continue;
                    }
                    code = STATUS_READY;
                }
                // With nothing queued the loop goes around again without reading.
                synchronized (events) {
                    if (events.size() == 0)
                        continue;
                }

                // The read happens outside the lock so addEvent is not blocked while waiting for
                // the printer.
                byte[] data = printer.read(1);

                synchronized (events) {
                    if (CollectionUtils.isEmpty(data))
                        continue;

                    int pos = 0;
                    // Each byte goes to the oldest event, which is then removed: with 3 events and
                    // 2 bytes the first two are answered and the third waits; surplus bytes are
                    // dropped.
                    for (Iterator<Integer> kit = events.keySet().iterator(); kit.hasNext() && pos < data.length; ) {
                        int id = kit.next();
                        int status = printer.judgePrinterStatus(data[pos++]);
                        PrintListener current = events.get(id);
                        if (current != null) {
                            current.onGetMessage(id, status, "");
                        }
                        kit.remove();
                        // 记住最后一个字节对应的事件和状态
                        if (pos == data.length) {
                            code = status;
                            eventID = id;
                            listener = current;
                        }
                    }
                }
            }
        }
    }

    private int judgePrinterStatus(byte data) {
        // Tests run in order, so the first matching bit wins: 0x21 reports the head open, not
        // printing.
        if (data == 0x00) {
            return STATUS_READY;
        }

        if ((data & 0x01) == 1) {
            return STATUS_TPH_OPEN;
        }
        // Bits 0x02 and 0x04 both map to the paper error status.
        if ((data & 0x02) == 2) {
            return STATUS_PAPER_ERROR;
        }
        if ((data & 0x04) == 4) {
            return STATUS_PAPER_ERROR;
        }
        if ((data & 0x20) == 32) {
            return STATUS_PRINTING;
        }

        return STATUS_OTHER_ERROR;
    }

    /**
     * 下载图片
     *
     * @param bitmap
     * @param name
     */
    public void downloadImage(Bitmap bitmap, String name) {
        // The .BMF suffix is added when missing so drawFlashImage can find the file by the same
        // name.
        if (!name.endsWith(".BMF")) {
            name += ".BMF";
        }
        byte[] data = BmpUtil.changeToMonochromeBitmap(bitmap, false);
        // The byte count in the header must match the data written right after it; no CR LF
        // follows.
        write("DOWNLOAD F,\"" + name + "\"," + data.length + ",");
        write(data);
    }

    /**
     * 打印下载到flash中去的图片，只支持显示已经下载到flash中的图片
     *
     * @param name
     * @param x
     * @param y
     */
    public void drawFlashImage(String name, int x, int y) {
        // Same suffix rule as downloadImage; x and y are sent as dots without scaling.
        if (!name.endsWith(".BMF")) {
            name += ".BMF";
        }
        write("PUTBMP " + x +
                "," + y +
                ",\"" + name + "\"\r\n");
    }

    /**
     * 是否是40的面单
     *
     * @return
     */
    private boolean isWid40() {
        // Template type 0 is the same case that sets print_rate to 40.
        if (mPrintConfig != null && mPrintConfig.templateType == 0) {
            return true;
        }
        return false;
    }

}
