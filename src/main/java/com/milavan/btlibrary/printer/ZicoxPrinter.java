package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ZicoxPrinter extends AbsPrinter {

    private int pageWidth;
    private int pageHeight;
    private int _pagerotate;

    private byte[] totalData = new byte[1024 * 128];
    private int totalDataLen = 0;

    List<DrawTextItem> listDrawText = new ArrayList<DrawTextItem>();
    List<DrawLineItem> listDrawLine = new ArrayList<DrawLineItem>();
    List<DrawBarcode1DItem> listDrawBarcode1D = new ArrayList<DrawBarcode1DItem>();
    List<DrawBoxItem> listDrawBox = new ArrayList<DrawBoxItem>();

    private byte[] listData = new byte[1024 * 128];
    private int listDataLen = 0;

    List<DrawBarcodeQRcodeItem> listDrawBarcodeQRcode = new ArrayList<DrawBarcodeQRcodeItem>();
    List<DrawBitmapItem> listDrawBitmap = new ArrayList<DrawBitmapItem>();

    public ZicoxPrinter(BluetoothSocket socket) {
        super(socket);
    }

    @Override
    public void setPage(int pagew, int pageh, int pageVertical) {
        pageWidth = pagew;
        pageHeight = pageh;
        _pagerotate = pageVertical;

        listDataLen = 0;
        totalDataLen = 0;

        listDrawText.clear();
        listDrawLine.clear();
        listDrawBox.clear();
        listDrawBarcode1D.clear();
        listDrawBitmap.clear();
        listDrawBarcodeQRcode.clear();
    }

    private void doDrawText(int text_x, int text_y, String text,
                            int fontzoom, int fontSize, int rotate, boolean bold,
                            boolean reverse, boolean underline) {

        DrawTextItem DrawText = new DrawTextItem();
        DrawText.text_x = text_x;
        DrawText.text_y = text_y;
        DrawText.text = text;
        DrawText.fontSize = fontSize;
        DrawText.fontzoom = fontzoom;
        DrawText.rotate = rotate;
        DrawText.bold = bold;
        DrawText.reverse = reverse;
        DrawText.underline = underline;
        listDrawText.add(DrawText);
    }

    @Override
    public void drawText(String text, int x, int y, int w, int h, int style, int rotate) {
        boolean iBold = false;
        boolean iUnderline = false;
        boolean reverse = false;
        switch (style) {
            case 1:
            case 3:
                iBold = true;
                break;
            case 4:
            case 6:
                iUnderline = true;
                break;
            case 5:
            case 7:
                iUnderline = true;
                iBold = true;
                break;

            default:
                break;
        }

        doDrawText(x, y, text, 0, h, rotate, iBold, reverse, iUnderline);
    }

    @Override
    public void drawLine(int w, int x1, int y1, int x2, int y2, int lineWidth) {
        DrawLineItem DrawLine = new DrawLineItem();
        DrawLine.x0 = x1;
        DrawLine.y0 = y1;
        DrawLine.x1 = x2;
        DrawLine.y1 = y2;
        DrawLine.width = lineWidth;
        listDrawLine.add(DrawLine);
    }

    @Override
    public void drawBarCode(String text, int x, int y, int height, int width, int iSize, int rotate) {
        DrawBarcode1DItem DrawBarcode1D = new DrawBarcode1DItem();
        DrawBarcode1D.type = "128";
        DrawBarcode1D.x = x;
        DrawBarcode1D.y = y;
        DrawBarcode1D.text = text;
        DrawBarcode1D.lineWidth = width;
        DrawBarcode1D.height = height;
        DrawBarcode1D.rotate = rotate;
        listDrawBarcode1D.add(DrawBarcode1D);
    }

    @Override
    public void drawRect(int type, int x1, int y1, int x2, int y2, int lineWidth) {
        DrawBoxItem DrawBox = new DrawBoxItem();
        DrawBox.x0 = x1;
        DrawBox.y0 = y1;
        DrawBox.x1 = x2;
        DrawBox.y1 = y2;
        DrawBox.width = lineWidth;
        listDrawBox.add(DrawBox);
    }

    public void add(byte[] b) {
        if (listDataLen + b.length > listData.length) {
            listData = Arrays.copyOf(listData, Math.max(listData.length * 2, listDataLen + b.length));
        }
        System.arraycopy(b, 0, listData, listDataLen, b.length);
        listDataLen += b.length;
    }

    @Override
    public void drawRectFill(int type, int x1, int y1, int x2, int y2) {
        String FillRectCmd = String.format(Locale.ENGLISH, "INVERSE-LINE %d %d %d %d %d\r\n", x1, y1, x2, y1, y2 - y1);
        add(FillRectCmd.getBytes());
    }

    @Override
    public void drawDashLine(int iCount, int x1, int y1, int iWidth, int iHeight, int iLineCount, int iDashCount, int rotate) {
        for (int i = 0; i < iWidth; i += 8 * 2) {
            doDrawText(x1 + i, y1 - 10, "-", 0, 24, 0, false, false, false);
        }
    }

    @Override
    public void drawQRCode(String text, int x, int y, int iwidth, int size, int level, int rotate) {
        if (TextUtils.isEmpty(text))
            return;
        if (iwidth < 1)
            return;

        String error_correction_code = "";
        switch (level) {
            case 0:
                error_correction_code = "";
                break;
            case 1:
                error_correction_code = "";
                break;
            case 2:
                error_correction_code = "";
                break;
            default:
                break;
        }

        DrawBarcodeQRcodeItem DrawBarcodeQRcode = new DrawBarcodeQRcodeItem();
        DrawBarcodeQRcode.x = x;                // 坐标
        DrawBarcodeQRcode.y = y;
        DrawBarcodeQRcode.text = text;                // 文字
        DrawBarcodeQRcode.size = iwidth;                // 大小
        DrawBarcodeQRcode.errLevel = error_correction_code;    // 容错级别
        DrawBarcodeQRcode.rotate = rotate;                // 旋转角度
        listDrawBarcodeQRcode.add(DrawBarcodeQRcode);
    }

    @Override
    public void drawImage(Bitmap bitmap, int oft_x, int oft_y) {
        DrawBitmapItem DrawBitmap = new DrawBitmapItem();
        DrawBitmap.bmp = bitmap;
        DrawBitmap.x = oft_x;
        DrawBitmap.y = oft_y;
        DrawBitmap.rotate = false;
        listDrawBitmap.add(DrawBitmap);
    }

    @Override
    public void drawImage(Bitmap bitmap, int oft_x, int oft_y, int targetWidth, int limitHeight) {
        drawImage(bitmap, oft_x, oft_y);
    }


    @Override
    public void feedToNextLabel() {
        byte[] cut = new byte[]{

        };

        write(cut);
    }

    /**
     * 查询状态
     */
    private void zp_printer_status_detect() {
        // 查询打印机状态
        byte[] cmd_tsc_printer_status_detect = new byte[]{
        };

        write(cmd_tsc_printer_status_detect);
    }


    /**
     * 读取状态 读取一次就返回
     *
     * @param timeout 读取超时（毫秒）
     * @return 打印机状态 -1:出错或应答无效    0:正常    1/2:状态位异常
     */
    public int zp_printer_status_get(final int timeout) {
        byte[] reply = read(timeout / 1000);
        if (CollectionUtils.isEmpty(reply))
            return -1;

        try {
            if (reply[0] != 0x1D)
                return -1;
            if (reply[1] != (byte) 0x99)
                return -1;
            if (reply[3] != (byte) 0xFF)
                return -1;
            int ret = 0;
            byte status = reply[2];
            if ((status & 0x02) != 0) {
                ret = 2;
            } else if ((status & 0x01) != 0) {
                ret = 1;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void print() {
        boolean iRotated = false;
        if (_pagerotate != 0)
            iRotated = true;

        _Bitmap(pageWidth, pageHeight);
        _text(pageWidth, pageHeight);
        _line(pageWidth, pageHeight);
        _box();
        _Barcode1D(pageWidth, pageHeight);
        _BarcodeQRcode(pageWidth, pageHeight);
        write(GetPageData(iRotated), 0, totalDataLen);

        zp_goto_mark_label(30);
        zp_printer_status_detect();
        int status = zp_printer_status_get(8000);
        if (mPrintListener == null) {
            return;
        }
        if (status == -1) {
            mPrintListener.onPrintFail(-1);
        }
        if (status == 1) {
            mPrintListener.onPrintFail(1);
        }
        if (status == 2) {
            mPrintListener.onPrintFail(2);
        }
        if (status == 0) {
            mPrintListener.onPrintSuccess();
        }
    }

    private void _Bitmap(int pageWidth, int pageHeight) {
        for (int index = 0; index < listDrawBitmap.size(); index++)
            realDrawBitmap(pageWidth, pageHeight, listDrawBitmap.get(index));
    }

    private void realDrawBitmap(int pagew, int pageh, DrawBitmapItem BitmapItem) {

        Bitmap bitmap = BitmapItem.bmp;
        int printStartX = BitmapItem.x;
        int printStartY = BitmapItem.y;
        boolean iRotated = BitmapItem.rotate;

        int orgWidth = bitmap.getWidth();
        int orgHeight = bitmap.getHeight();

        // 每行按字节对齐
        int newWidth = (orgWidth + 7) / 8;
        int newHeight = orgHeight;

        int[] pixels = new int[orgWidth * orgHeight];
        byte[] alldata = new byte[newWidth * newHeight];

        bitmap.copyPixelsToBuffer(IntBuffer.wrap(pixels));
        for (int y = 0; y < orgHeight; y++)
            for (int x = 0; x < orgWidth; x++) {
                int color = pixels[y * orgWidth + x];
                int tempRet = ((color >> 16 & 0xFF) * 30 + (color >> 8 & 0xFF) * 59 + (color & 0xFF) * 11 + 50) / 100;
                if (tempRet < 128) {
                    int pos = y * newWidth + x / 8;
                    alldata[pos] |= 0x80 >> x % 8;
                }
            }

        String imgCmd = "";
        if (iRotated)
            imgCmd = "";
        String strCmd = String.format(Locale.ENGLISH, "", imgCmd, newWidth, newHeight, printStartX, printStartY);
        String strData = "";
        for (int i = 0; i < alldata.length; i++) {
            strData += ByteToString(alldata[i]);
        }

        strData += "\r\n";
        add((strCmd + strData).getBytes());

    }

    private String ByteToString(byte ch) {
        byte cTempData = 0;
        byte cTempData2 = 0;
        cTempData = (byte) (ch >> 4 & 0x0f);
        String strTemp = IntToHex(cTempData);
        cTempData2 = (byte) (ch & 0x0f);
        strTemp += IntToHex(cTempData2);

        return strTemp;
    }

    private String IntToHex(byte ch) {
        String strMode = "";
        switch (ch) {
            case 0:
                strMode = Character.toString((char) 0x30);
                break;
            case 1:
                strMode = Character.toString((char) 0x31);
                break;
            case 2:
                strMode = Character.toString((char) 0x32);
                break;
            case 3:
                strMode = Character.toString((char) 0x33);
                break;
            case 4:
                strMode = Character.toString((char) 0x34);
                break;
            case 5:
                strMode = Character.toString((char) 0x35);
                break;
            case 6:
                strMode = Character.toString((char) 0x36);
                break;
            case 7:
                strMode = Character.toString((char) 0x37);
                break;
            case 8:
                strMode = Character.toString((char) 0x38);
                break;
            case 9:
                strMode = Character.toString((char) 0x39);
                break;
            case 10:
                strMode = "";
                break;
            case 11:
                strMode = "";
                break;
            case 12:
                strMode = "";
                break;
            case 13:
                strMode = "";
                break;
            case 14:
                strMode = "";
                break;
            case 15:
                strMode = "";
                break;
            default:
                Log.d("long", "ch is error ");
                break;
        }
        return strMode;
    }

    private void _text(int pagew, int pageh) {
        for (int index = 0; index < listDrawText.size(); index++)
            realDrawText(pagew, pageh, listDrawText.get(index));
    }

    private void realDrawText(int pagew, int pageh, DrawTextItem TextItem) {

        int text_x = TextItem.text_x;
        int text_y = TextItem.text_y;
        String text = TextItem.text;
        int fontSize = TextItem.fontSize;
        int rotate = TextItem.rotate;
        boolean bold = TextItem.bold;
        boolean reverse = TextItem.reverse;
        boolean underline = TextItem.underline;

        if (underline) {
            add("UNDERLINE ON\r\n".getBytes());
        } else {
            add("UNDERLINE OFF\r\n".getBytes());
        }

        String fontName = "55";
        int zoom = 1;
        switch (fontSize) {
            case 16:
                zoom = 0;
                fontName = "55";
                break;
            case 20:
                zoom = 0;
                fontName = "20";
                break;
            case 24:
                zoom = 0;
                fontName = "24";
                break;
            case 28:
                zoom = 0;
                fontName = "28";
                break;
            case 32:
                zoom = 2;
                fontName = "55";
                break;
            case 40:
                zoom = 2;
                fontName = "20";
                break;
            case 48:
                zoom = 2;
                fontName = "24";
                break;
            case 56:
                zoom = 2;
                fontName = "28";
                break;
            case 64:
                zoom = 4;
                fontName = "55";
                break;
            case 72:
                zoom = 3;
                fontName = "24";
                break;
            case 84:
                zoom = 3;
                fontName = "28";
                break;
            case 96:
                zoom = 4;
                fontName = "24";
                break;
            default:
                zoom = 1;
                fontName = "55";
                break;
        }

        if (bold) {
            add("SETBOLD 1\r\n".getBytes());
        } else {
            add("SETBOLD 0\r\n".getBytes());
        }

        String turn = "";
        switch (rotate) {
            case 0:
                turn = "";
                break;
            case 90:
                turn = "";
                break;
            case 180:
                turn = "";
                break;
            case 270:
                turn = "";
                break;
            default:
                break;
        }
        add(String.format(Locale.ENGLISH, "SETMAG %d %d \r\n", zoom, zoom).getBytes());

        String strCmd = String.format(Locale.ENGLISH, "", turn, fontName, "0", text_x, text_y, text);
        byte[] cmdData = null;
        try {
            cmdData = strCmd.getBytes("");
        } catch (UnsupportedEncodingException e) {
        }

        if (cmdData != null) {
            add(cmdData);
        }

        if (reverse) {
            byte[] textData;
            try {
                textData = text.getBytes("");
            } catch (UnsupportedEncodingException e) {
                return;
            }
            Integer.parseInt("0");
            int textWidth = Integer.parseInt("0") / 2 * textData.length;
            INVERSE(text_x, text_y, text_x + textWidth, text_y, Integer.parseInt("0"));
        }
        add("SETMAG 1 1\r\n".getBytes());
    }

    private void INVERSE(int StartX, int StartY, int EndX, int EndY, int lineWidth) {
        String strInver_Line = null;
        strInver_Line = String.format(Locale.ENGLISH, "INVERSE-LINE %d %d %d %d %d\r\n", StartX, StartY, EndX, EndY, lineWidth);
        add(strInver_Line.getBytes());
    }

    private void _line(int pagew, int pageh) {
        for (int index = 0; index < listDrawLine.size(); index++)
            realDrawLine(pagew, pageh, listDrawLine.get(index));
    }

    private void realDrawLine(int pagew, int pageh, DrawLineItem Item) {
        int x1 = Item.x0;
        int y1 = Item.y0;
        int x2 = Item.x1;
        int y2 = Item.y1;
        int lineWidth = Item.width;
        String strLine = String.format(Locale.ENGLISH, "LINE %d %d %d %d %d\r\n", x1, y1, x2, y2, lineWidth);
        add(strLine.getBytes());
    }

    private void _box() {
        for (DrawBoxItem Item : listDrawBox) {
            add(String.format(Locale.ENGLISH, "BOX %d %d %d %d %d\r\n", Item.x0, Item.y0, Item.x1, Item.y1, Item.width).getBytes());
        }
    }

    private void _Barcode1D(int pagew, int pageh) {
        for (int index = 0; index < listDrawBarcode1D.size(); index++)
            realDraBarcode1D(pagew, pageh, listDrawBarcode1D.get(index));
    }

    private void realDraBarcode1D(int pagew, int pageh, DrawBarcode1DItem BarcodeItem) {
        String type = BarcodeItem.type;
        String data = BarcodeItem.text;
        int lineWidth = BarcodeItem.lineWidth;
        int height = BarcodeItem.height;
        int rotate = BarcodeItem.rotate;
        int x = BarcodeItem.x;
        int y = BarcodeItem.y;

        int barcodeW = ParseXml.getBarcodeWidth(data, lineWidth);
        String cmdHead = "BARCODE";
        if (rotate == 90) {
            cmdHead = "VBARCODE";
        } else if (rotate == 180) {
            cmdHead = "";
            x = x - barcodeW;
            y = y - height;
        } else if (rotate == 270) {
            cmdHead = "";
            x = x - height;
            y = y + barcodeW;
        }
        String strCmd = String.format(Locale.ENGLISH, "", cmdHead, type, lineWidth, height, x, y, data);
        add(strCmd.getBytes());
    }

    private void _BarcodeQRcode(int pagew, int pageh) {
        for (int index = 0; index < listDrawBarcodeQRcode.size(); index++)
            realBarcodeQRcode(pagew, pageh, listDrawBarcodeQRcode.get(index));
    }

    private void realBarcodeQRcode(int pagew, int pageh, DrawBarcodeQRcodeItem QRcodeItem) {
        int x = QRcodeItem.x;            // 坐标
        int y = QRcodeItem.y;
        String text = QRcodeItem.text;            // 文字
        int qrwidth = QRcodeItem.size;            // 大小
        String level = "";
        level = QRcodeItem.errLevel;    // 容错级别
        int rotate = QRcodeItem.rotate;            // 旋转角度

        String cmdHead = "BARCODE";
        int qrsize = 0;
        qrsize = ParseXml.getQrcodeWidth(text, qrwidth);
        if (rotate == 90) {
            cmdHead = "VBARCODE";
        } else if (rotate == 180) {
            x = x - qrsize;
            y = y - qrsize;
        } else if (rotate == 270) {
            cmdHead = "VBARCODE";
            x = x - qrsize;
            y = y + qrsize;
        }
        String strCmd = "";
        strCmd = cmdHead + "" + x + " " + y + "" + qrwidth + "\n" + level + "" + text + "\nENDQR\r\n";

        try {
            add(strCmd.getBytes(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private byte[] GetPageData(boolean iRotated) {

        int index = 0;
        byte[] tempHead;
        byte[] tempFoot;
        String strHead = "", strFooter = "";
        String iRotateMode = "ZPROTATE\r\n";

        strHead = "" + pageHeight + " 1" + "\r\n";
        strHead += "PAGE-WIDTH " + pageWidth + "\r\n";
        if (iRotated)
            strFooter = iRotateMode;
        else
            strFooter = "PRINT\r\n";

        tempHead = strHead.getBytes();
        System.arraycopy(tempHead, 0, totalData, 0, tempHead.length);
        totalDataLen = tempHead.length;
        index += tempHead.length;

        if (index + listDataLen + strFooter.length() > totalData.length)
            totalData = Arrays.copyOf(totalData, index + listDataLen + strFooter.length());
        System.arraycopy(listData, 0, totalData, index, listDataLen);
        totalDataLen += listDataLen;
        index += listDataLen;

        tempFoot = strFooter.getBytes();
        System.arraycopy(tempFoot, 0, totalData, index, tempFoot.length);
        totalDataLen += tempFoot.length;

        listDataLen = 0;

        return totalData;
    }

    class DrawTextItem {
        int text_x;
        int text_y;
        String text;
        int fontzoom;
        int fontSize;
        int rotate;
        boolean bold;
        boolean reverse;
        boolean underline;
    }

    class DrawLineItem {
        int x0;
        int y0;
        int x1;
        int y1;
        int width;
    }

    class DrawBoxItem {
        int x0;
        int y0;
        int x1;
        int y1;
        int width;
    }

    class DrawBarcode1DItem {
        String type;
        String text;
        int lineWidth;
        int height;
        int x;
        int y;
        int rotate;
    }

    class DrawBarcodeQRcodeItem {
        int x;
        int y;
        String text;
        int size;
        String errLevel;
        int rotate;
    }

    class DrawBitmapItem {
        int x;
        int y;
        Bitmap bmp;
        boolean rotate;
    }

    private boolean zp_goto_mark_label(int nCpclLabelMaxLengthInDot) {
        byte[] cmd = new byte[]{

        };
        return write(cmd);
    }
}
