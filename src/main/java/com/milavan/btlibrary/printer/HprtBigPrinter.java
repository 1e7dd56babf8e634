package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.printer.interfaces.IUpdateProgress;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.btlibrary.util.PlaceholderUtil;
import com.milavan.btlibrary.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class HprtBigPrinter extends AbsPrinter {
    private final String SN_HEAD = "";
    private final String VERSION_HEAD = "";
    private final String AandID_HEAD = "";
    private final String BandID_HEAD = "";
    private final String PrinterStatus_HEAD = "";
    private final String BitmapList_HEAD = "";
    private final String BitmapDownload_HEAD = "";

    private static boolean authStatus = false;
    private static final SecureRandom CHALLENGE_RANDOM = new SecureRandom();
    private float rate = 1.2f;//72/60
    private float print_rate = 60;//默认打印纸60mm
    protected int mOrientation;
    int number = 0;
    public boolean isOK = true;//线程标志位
    public boolean isFrist = true;//是否第一次
    private float offect = 0;//长度补偿
    private String TAG = "PrinterManager";

    private byte scale_64_60 = 4;
    private byte scale_72_40 = 5;
    private byte scale_72_60 = 6;
    private byte scale_72_80 = 3;
    //打印文字样式
    int STYLE_NO = 0;
    int STYLE_BOLD = 1;
    int STYLE_ITALIC = 2;
    int STYLE_UNDERLINE = 4;


    int CNC_BLUETOOTH_PRINT_COLOR_BLACK = 0x00;  //字体黑色
    int CNC_BLUETOOTH_PRINT_COLOR_WHITE = 0x01;  //字体白色

    public class CheckErrorCode {
        public static final int CHECK_OK = 0;
        public static final int GET_SN_ERROR = -2;
        public static final int GET_A_ID_TIMEOUT = -3;
        public static final int ANALYZE_A_ID_ERROR = -4;
        public static final int CHECK_A_ID_ERROR = -5;
        public static final int ANALYZE_B_ID_ERROR = -6;
        public static final int GET_B_ID_TIMEOUT = -7;
        public static final int CHECK_B_ID_ERROR = -8;
    }

    public HprtBigPrinter(BluetoothSocket socket) {
        super(socket);
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void setPage(int width, int height, int orientation) {
        int printWidth, printLength;
        printWidth = (int) (width / rate);
        printLength = (int) (height / rate);
        mOrientation = orientation;
        write("" + printLength + " 1" + "\r\n");
        write("" + (print_rate == 60 ? 576 : printWidth)
                + "\r\n");
    }

    @Override
    public void setPrintConfig(PrinterConfig printerConfig) {
        super.setPrintConfig(printerConfig);
        if (printerConfig == null) {
            return;
        }
        switch (printerConfig.templateType){
            case 0:
                print_rate = 40;
                break;
            case 1:
                print_rate = 60;
                break;
            case 2:
                print_rate = 72;
                break;
        }
        rate = 72f / print_rate;
        scale_64_60 = printerConfig.scale_64_60;
        scale_72_40 = printerConfig.scale_72_40;
        scale_72_60 = printerConfig.scale_72_60;
        scale_72_80 = printerConfig.scale_72_80;
    }

    @Override
    public void drawText(String text, int x, int y, int width, int height, int style, int rotation) {
        if (!TextUtils.isEmpty(text)) {
            if (text.startsWith("")) {
                drawTextCenter(text, x, y, width, height, style, rotation, getScale(height));
                return;
            }
            if (text.startsWith("")) {
                drawTextCenter(text, x, y, width, height, style, rotation, (byte) 4);
                return;
            }
            byte scale = 1;
            // 为true时按高度计算放大倍数，否则使用占位符中的倍数
            boolean isCenter = true;
            if (text.startsWith("")) {
                text = text.replace("", "");
                if (isWid40()) {
                    drawTextCenter(text, x, y, width, height, style, rotation, getScale(height));
                    return;
                }
            } else if (text.startsWith("")) {
                text = text.replace("", "");
                if (isWid40()) {
                    drawTextCenter(text, x, y, width, 72, style, rotation, getScale(72));
                    return;
                }
                height = 72;
            } else if (PlaceholderUtil.isContainSLPlaceholder(text)) {
                String slStr = PlaceholderUtil.getSLPlaceholder(text);
                text = text.replace(slStr, "");
                scale = Byte.parseByte(PlaceholderUtil.getScaleFromSLPlaceHolder(slStr));
                isCenter = false;
                height = 72;
            }else if (PlaceholderUtil.isContainSCPlaceholder(text)) {
                String scStr = PlaceholderUtil.getSCPlaceholder(text);
                drawTextCenter(text.replace(scStr, ""), x, y, width, 72, style, rotation,Byte.parseByte(PlaceholderUtil.getScaleFromSCPlaceHolder(scStr)));
                return;
            }
            try {
                int printX = (int) (x / rate);
                int printY = (int) (y / rate);
                boolean isBold = (style & 1) == 1;
                if (isBold) {
                    setBold("1");
                }
                if (isCenter) {
                    scale = getScale(height);
                }
                String command = getDrawTextCmd(text, printX, printY, height, rotation, false);
                setMag(String.valueOf(scale), String.valueOf(scale));
                write(command);
                setMag("1", "1");
                if (isBold) {
                    setBold("0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void drawTextCenter(String text, int x, int y, int width, int height, int style, int rotation, byte scale) {
        int printX = (int) (x / rate);
        int printY = (int) (y / rate);

        if (!TextUtils.isEmpty(text)) {
            //长度大于8时，高度修改为：64
            if (text.startsWith("") && text.length() > 8) {
                height = 64;
            }

            text = text.replace("", "").replace("", "");
            boolean isBold = (style & 1) == 1;
            try {
                if (isBold) {
                    setBold("1");
                }
                setMag(String.valueOf(scale), String.valueOf(scale));
                write("CENTER " + (print_rate * 8f) + "\r\n");
                String command = getDrawTextCmd(text, printX, printY, height, rotation, true);
                write(command);
                setMag("1", "1");
                if (isBold) {
                    setBold("0");
                }
                write("LEFT" + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private byte getScale(int height) {
        byte scale = 1;
        switch (height) {
            case 32:
            case 40:
            case 48:
            case 56:
                scale = 2;
                break;
            case 64:
                scale = 4;
                break;
            case 72:
                scale = isWid40() ? scale_72_40 : scale_72_60;
                if (isWid80()) {
                    scale = scale_72_80;
                }
                break;
            case 84:
                scale = 3;
                break;
            case 96:
                scale = 6;
                break;
        }
        return scale;
    }

    /**
     * @param text     文本
     * @param height   高度
     * @param rotation 旋转角度
     */
    private String getDrawTextCmd(String text, int x, int y, int height,
                                  int rotation, boolean isCenter) {
        //默认正常方向
        String direction = CommonCommand.TEXT;
        //旋转
        switch (rotation) {
            case 0:
                direction = CommonCommand.TEXT;
                break;
            case 90:
                direction = CommonCommand.TEXT90;
                break;
            case 180:
                direction = CommonCommand.TEXT180;
                break;
            case 270:
                direction = CommonCommand.TEXT270;
                break;
        }
        String font = "55";
        switch (height) {
            case 16:
            case 32:
            case 64:
            case 96:
                font = "55";
                break;
            case 20:
            case 40:
                font = "3";
                break;
            case 24:
            case 48:
            case 72:
                font = "8";
                break;
            case 28:
            case 56:
            case 84:
                font = "7";
                break;
        }
        return direction + " " + font + " 0 " + (isCenter ? 0 : x) + " " + (y) + " " + text + "\r\n";
    }

    @Override
    public void drawLine(int type, int startX, int startY, int endX, int endY, int lineWidth) {
        int printStartX = (int) (startX / rate);
        int printStartY = (int) (startY / rate);
        int printEndX = (int) (endX / rate);
        int printEndY = (int) (endY / rate);

        try {
            doLine(printStartX, printStartY, printEndX, printEndY, lineWidth);
            if (type != 0) {
                inverseLine(printStartX, printStartY, printEndX, printEndY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLine(int startX, int startY, int endX, int endY, int lineWidth) {
        write("LINE " + startX + " " + startY + " " + endX + " " + endY + " " + lineWidth + "\r\n");
    }

    private void inverseLine(int startX, int startY, int endX, int endY) {
        int x, y;
        x = startX < endX ? startX : endX;
        y = startY < endY ? startY : endY;
        int minY = y;
        x = x - 10;
        y = y - 10;
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        String inverX = "" + x;
        String inverY = "" + y;

        int maxX, maxY;
        maxX = startX > endX ? startX : endX;
        maxY = startY > endY ? startY : endY;
        maxX = maxX + 10;

        String alineInverX = "" + maxX;
        String alineInverY = "" + (y >= 0 ? y : 0);
        String alineInverHeight = "" + (maxY - minY + 20);

        String inverseLine = "INVERSE-LINE " + inverX + " " + inverY
                + " " + alineInverX + " " + alineInverY + " " + alineInverHeight
                + "\r\n";
        write(inverseLine);
    }

    @Override
    public void drawBarCode(String barCode, int x, int y, int height, int width, int barcodeType, int rotation) {
        if (!TextUtils.isEmpty(barCode) && barCode.startsWith("")) {
            drawBarCodeCenter(barCode.replace("", ""), x, y, height, width, barcodeType, rotation);
            return;
        }
        int printX = (int) (x / rate);
        int printY = (int) (y / rate);
        int printHeight = (int) (height / rate);
        int printWidth = (int) (width / rate);

        if (!TextUtils.isEmpty(barCode)) {
            try {
                int barWidth = ParseXml.getBarcodeWidth(barCode, printWidth);
                String command = CommonCommand.BARCODE;
                //旋转
                switch (rotation) {
                    case 0:
                        command = CommonCommand.BARCODE;
                        break;
                    case 90:
                        command = CommonCommand.VBARCODE;
                        break;
                    case 180:
                        command = CommonCommand.BARCODE;
                        printX = printX - barWidth;
                        printY = printY - printHeight;
                        break;
                    case 270:
                        command = CommonCommand.VBARCODE;
                        printY = printY + barWidth;
                        printX = printX - printHeight;
                        break;
                }
                String type = CommonCommand.CODE128;
                switch (barcodeType) {
                    case 0:
                        type = CommonCommand.CODE128;
                        break;
                    case 1:
                        type = CommonCommand.CODE39;
                        break;
                    case 2:
                        type = CommonCommand.CODE93;
                        break;
                    case 3:
                        type = CommonCommand.CODABAR;
                        break;
                    case 6:
                        type = CommonCommand.UPCA;
                        break;
                    case 7:
                        type = CommonCommand.UPCE;
                        break;
                    case 4:
                        type = CommonCommand.EAN8;
                        break;
                    case 5:
                        type = CommonCommand.EAN13;
                        break;
                    case 8:
                        type = CommonCommand.I2OF5;
                        break;
                }

                command = command + " " + type + " " + (printWidth) + " 1" + " " + printHeight + " "
                        + printX + " " + printY + " " + barCode + "\r\n";
                write(command);
            } catch (Exception e) {
            }
        }
    }

    public void drawBarCodeCenter(String barCode, int x, int y, int height, int width, int barcodeType, int rotation) {
        int printY = (int) (y / rate);
        int printHeight = (int) (height / rate);
        int printWidth = (int) (width / rate);
        if (!TextUtils.isEmpty(barCode)) {
            try {
                int barWidth = ParseXml.getBarcodeWidth(barCode, printWidth);
                String command = CommonCommand.BARCODE;
                //旋转
                switch (rotation) {
                    case 0:
                        command = CommonCommand.BARCODE;
                        break;
                    case 90:
                        command = CommonCommand.VBARCODE;
                        break;
                    case 180:
                        command = CommonCommand.BARCODE;
                        printY = printY - printHeight;
                        break;
                    case 270:
                        command = CommonCommand.VBARCODE;
                        printY = printY + barWidth;
                        break;
                }
                String type = CommonCommand.CODE128;
                switch (barcodeType) {
                    case 0:
                        type = CommonCommand.CODE128;
                        break;
                    case 1:
                        type = CommonCommand.CODE39;
                        break;
                    case 2:
                        type = CommonCommand.CODE93;
                        break;
                    case 3:
                        type = CommonCommand.CODABAR;
                        break;
                    case 6:
                        type = CommonCommand.UPCA;
                        break;
                    case 7:
                        type = CommonCommand.UPCE;
                        break;
                    case 4:
                        type = CommonCommand.EAN8;
                        break;
                    case 5:
                        type = CommonCommand.EAN13;
                        break;
                    case 8:
                        type = CommonCommand.I2OF5;
                        break;
                }
                write("CENTER " + (print_rate * 8f) + "\r\n");
                String barCodeCommand = command + " " + type + " " + (printWidth) + " 1" + " " + printHeight + " "
                        + "0" + " " + printY + " ";
                write(barCodeCommand + barCode + "\r\n");
                write("LEFT" + "\r\n");
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void drawRect(int type, int startX, int startY, int endX, int endY, int lineWidth) {
        String rectInverse = "BOX " + (int) (startX / rate) + " " + (int) (startY / rate) + " " + (int) (endX / rate) + " " + (int) (endY / rate) + " " + (int) (lineWidth / rate) + "\r\n";
        write(rectInverse);
    }

    //打印填充矩形
    @Override
    public void drawRectFill(int type, int startX, int startY, int endX, int endY) {
        startX = (int) (startX / rate);
        startY = (int) (startY / rate);
        endX = (int) (endX / rate);
        endY = (int) (endY / rate);
        doLine(startX, startY, endX, startY, (endY - startY));
        if (type != 0) {
            inverseRect(startX, startY, endX, endY);
        }
    }

    private void inverseRect(int startX, int startY, int endX, int endY) {
        int x, y;
        x = startX - 10;
        y = startY - 10;
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        endX = endX + 10;

        String alineInverX = "" + x;
        String alineInverY = "" + y;
        String alineInverWidth = "" + endX;
        String alineInverHeight = "" + (endY - startY + 20);
        String inversePrintAreaCommand = "INVERSE-LINE " + alineInverX + " " + alineInverY
                + " " + alineInverWidth + " " + alineInverY + " " + alineInverHeight + "\r\n";

        write(inversePrintAreaCommand);
    }

    @Override
    public void drawQRCode(String QRCode, int x, int y, int ratio, int level, int version, int rotation) {
        int printX = (int) (x / rate);
        int printY = (int) (y / rate);
        int printRatio = (int) (ratio / rate);
        if (!TextUtils.isEmpty(QRCode)) {
            if (printRatio < 1) {
                return;
            }
            String command = CommonCommand.BARCODE;
            int barWidth = ParseXml.getQrcodeWidth(QRCode, printRatio);
            switch (rotation) {
                case 0:
                    command = CommonCommand.BARCODE;
                    break;
                case 90:
                    command = CommonCommand.VBARCODE;
                    break;
                case 180:
                    command = CommonCommand.BARCODE;
                    printX = printX - barWidth;
                    printY = printY - barWidth;
                    break;
                case 270:
                    command = CommonCommand.VBARCODE;
                    printX = printX - barWidth;
                    printY = printY + barWidth;
                    break;
            }
            String v = "";
            switch (version) {
                case 0:
                    v = "";
                    break;
                case 1:
                    v = "";
                    break;
                case 2:
                    v = "";
                    break;
            }
            command = command + "" + printX + " " + printY + ""
                    + printRatio + "\r\n";

            QRCode = v + "" + QRCode + "";
            write(command + QRCode, "");

        }
    }


    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        int printX = (int) (x / rate);
        int printY = (int) (y / rate);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int printWidth = (int) (width / rate);
        int printHeight = (int) (height / rate);
        bitmap = ImageUtils.resizeImage(bitmap, printWidth, printHeight);

        int pixelsWidthBytes;
        if (bitmap.getWidth() % 8 == 0) {
            pixelsWidthBytes = bitmap.getWidth() / 8;
        } else {
            pixelsWidthBytes = bitmap.getWidth() / 8 + 1;
        }
        int pixelsHeight = bitmap.getHeight();
        boolean exceedX = pixelsWidthBytes > 999;
        boolean exceedY = pixelsHeight > 0xFFFF; // 高位坐标限制
        boolean exceed = exceedX | exceedY;
        if (exceed) {
            return;
        }
        byte[] command = ImageUtils.getCompressedBinaryzationBytes(bitmap, true);
        StringBuilder s = new StringBuilder();
        s.append("" + pixelsWidthBytes + " " + pixelsHeight + " " + printX + " " + printY + " ");
        write(s.toString(), "");
        write(command);
        write("\r\n", "");
    }

    @Override
    public void drawImage(Bitmap mBitmap, int x, int y, int width, int height) {
        Bitmap bitmap = ImageUtils.resizeImage(mBitmap, width, height);
        drawImage(bitmap, x, y);
    }


    @Override
    public void drawDashLine(int lineWidth, int startX, int startY, int endX, int endY, int dash, int gap, int lineLength) {
    }


    @Override
    public void feedToNextLabel() {
        write("FORM\r\n");
    }

    @Override
    public void print() {
        write(new byte[]{});
        write("FORM\r\n", "");
        String printCommand = "PRINT\r\n";
        switch (mOrientation) {
            case 0:
                printCommand = "PRINT\r\n";
                break;
            case 1:
                printCommand = "POPRINT\r\n";
                break;
            case 2:
                printCommand = "PRINT\r\n";
                break;
            case 3:
                printCommand = "PRINT\r\n";
                break;
        }
        boolean sent = write(printCommand);
        if (mPrintListener != null) {
            if (sent) {
                mPrintListener.onPrintSuccess();
            } else {
                mPrintListener.onPrintFail(-1);
            }
        }
    }

    @Override
    public void print(final int num) {
        byte[] temp = setIntToByte4(num);
        write(new byte[]{});
        write(temp);
        write("FORM\r\n", "");
        String printCommand = "PRINT\r\n";
        switch (mOrientation) {
            case 0:
                printCommand = "PRINT\r\n";
                break;
            case 1:
                printCommand = "POPRINT\r\n";
                break;
            case 2:
                printCommand = "PRINT\r\n";
                break;
            case 3:
                printCommand = "PRINT\r\n";
                break;
        }
        write(printCommand);
    }


    @Override
    public void setPrintListener(PrintListener listener) {
        if (listener == null) {
            return;
        }
        mPrintListener = listener;
        isOK = true;
        final int[] count = {20};
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (count[0] > 0) {
                    byte[] bytes = read(5);
                    if (!CollectionUtils.isEmpty(bytes)) {
                        String readResult = bytetohex(bytes);
                        Log.d(TAG, "PrintListener: " + readResult);
                        int cc = readResult.lastIndexOf("CC");
                        int index = cc / 3;
                        if (cc != -1) {
                            if (index + 10 > bytes.length - 1) {
                                if (index + 5 > bytes.length - 1) {
                                    if (mPrintListener != null) {
                                        mPrintListener.onGetMessage(0, 0, "");
                                    }
                                    return;
                                }
                                int printResult = bytes[index + 1];
                                int printID = (bytes[index + 2] & 0xFF) + ((bytes[index + 3] & 0xFF) << 8) + ((bytes[index + 4] & 0xFF) << 16) + ((bytes[index + 5] & 0xFF) << 24);
                                if (mPrintListener != null) {
                                    mPrintListener.onGetMessage(printID, printResult, "");
                                }
                                return;
                            }
                            int printResult = bytes[index + 1];
                            int printID = (bytes[index + 2] & 0xFF) | ((bytes[index + 3] & 0xFF) << 8) | ((bytes[index + 4] & 0xFF) << 16) | ((bytes[index + 5] & 0xFF) << 24);
                            int printLength = (bytes[index + 6] & 0xFF) | (bytes[index + 7] & 0xFF) << 8;
                            Log.d(TAG, "len: " + printLength);
                            int printTime = (bytes[index + 8] & 0xFF) | (bytes[index + 9] & 0xFF) << 8;
                            Log.d(TAG, "time:" + printTime);
                            int bitmapID = (bytes[index + 10] & 0xFF);
                            Log.d(TAG, "bitmapID: " + bitmapID);
                            if (mPrintListener != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("printLength", printLength);
                                jsonObject.put("printTime", printTime);
                                jsonObject.put("savedBitmapId", bitmapID);
                                jsonObject.put("printResult", printResult);
                                jsonObject.put("printId", printID);
                                mPrintListener.onGetMessage(printID, printResult, jsonObject.toJSONString());
                            }
                            return;
                        }
                    }
                    count[0]--;
                }
                if (mPrintListener != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("printLength", 0);
                    jsonObject.put("printTime", 0);
                    jsonObject.put("savedBitmapId", 0);
                    jsonObject.put("printResult", 3);
                    jsonObject.put("printId", -1);
                    mPrintListener.onGetMessage(-1, 3, jsonObject.toJSONString());
                }
            }
        }.start();
    }


    //xPosition,小端模式返回
    private byte[] setIntToByte(int num) {
        byte[] temp = new byte[2];
        temp[0] = (byte) (0xFF & num);
        temp[1] = (byte) (0xFF & (num >> 8));
        return temp;
    }

    private byte[] setIntToByte4(int num) {
        return new byte[]{
        };
    }


    //xPosition,小端模式返回
    private void setXY(int xPosition, int yPosition) {
        byte[] data = new byte[4];
        byte[] xPos = setIntToByte(xPosition);
        byte[] yPos = setIntToByte(yPosition);
        data[0] = 0x1B;
        data[1] = 0x24;
        data[2] = xPos[0];
        data[3] = xPos[1];
        write(data);
        data[0] = 0x1D;
        data[2] = yPos[0];
        data[3] = yPos[1];
        write(data);
    }

    /**
     * Set the rotation angle
     */
    private void setRotation(int rotation) {
        /*00,分别表示旋转0°，90°，180°和270°。*/
        byte[] data = new byte[]{};//默认旋转0度
        if (rotation == 90) {
            data[2] = 0x01;
        } else if (rotation == 180) {
            data[2] = 0x02;
        } else if (rotation == 270) {
            data[2] = 0x03;
        }
        write(data);
    }

    public static String bytetohex(byte[] h) {
        final StringBuilder stringBuilder = new StringBuilder(h.length);
        for (byte byteChar : h) {
            stringBuilder.append(String.format("", byteChar));
        }
        return stringBuilder.toString();

    }

    public void printLogo(int x, int y, int mode) {
        if (mode > 1) {
            return;
        }
        int printX = (int) (x / rate);
        int printY = (int) (y / rate);
        setRotation(0);//还原
        setXY(printX, printY);
        write(new byte[]{0X1D, 0x76, 0x70, (byte) mode});
    }


    public void sendUpdateToPrint(final InputStream inputStream, final setOnProgress onProgress) {
        if (inputStream == null) return;
        if (onProgress == null) return;
        try {
            /*将inputstream转byte*/
            isOK = false;
            Thread.sleep(1000);
            byte[] bytes = InputStreamToByte(inputStream);
            List<byte[]> lists = Tools.addBytesToList(bytes);

            int listSize = lists.size();
            byte[] data;
            for (int i = 0; i < listSize; i++) {
                data = Tools.packPerBytes(lists, i);
                try {
                    if (!write(data)) {
                        onProgress.failure();
                        return;
                    }
                    boolean waiting = true;
                    boolean acknowledged = false;
                    while (waiting) {
                        byte[] orders1 = read(8);
                        if (orders1 == null || orders1.length == 0) {
                            if (!write(data)) {
                                onProgress.failure();
                                break;
                            }
                            while (waiting) {
                                byte[] orders2 = read(8);
                                if (orders2 == null || orders2.length == 0) {
                                    waiting = false;
                                    acknowledged = false;
                                } else if (bytetohex(orders2).contains("")) {
                                    waiting = false;
                                    acknowledged = true;
                                }
                            }
                        } else if (bytetohex(orders1).contains("")) {
                            waiting = false;
                            acknowledged = true;

                        }
                    }
                    if (!acknowledged) {
                        onProgress.failure();
                        return;
                    } else {
                        onProgress.onProgress((i + 1) * 100 / listSize);
                    }
                } catch (Exception e) {
                    onProgress.failure();
                    return;
                }
            }
        } catch (Exception e) {
            onProgress.failure();
        }
    }

    public byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }


    //将logo数据写入打印机
    public boolean setDownLoadLogo(Bitmap bitmap, int width, int height, int mode) {
        //mode 0表示黑色，1表示白色
        if (bitmap == null) return false;
        if (mode > 1) {
            return false;
        }
        bitmap = ImageUtils.resizeImage(bitmap, (int) (width / rate), (int) (height / rate));

        byte[] imagecode = ImageUtils.getCompressedBinaryzationBytes(bitmap, true);
        if (imagecode.length > 8192) {
            return false;
        }
        //超过8K则打印不出来

        int bmpWidth;
        if (bitmap.getWidth() % 8 == 0) {
            bmpWidth = bitmap.getWidth() / 8;
        } else {
            bmpWidth = bitmap.getWidth() / 8 + 1;
        }
        byte[] command = new byte[8 + imagecode.length];
        command[0] = 0X1D;
        command[1] = 0X76;
        command[2] = 0X64;
        command[3] = (byte) mode;
        command[4] = (byte) (bmpWidth % 256);
        command[5] = (byte) (bmpWidth / 256);
        command[6] = (byte) (bitmap.getHeight() % 256);
        command[7] = (byte) (bitmap.getHeight() / 256);
        for (int i = 0; i < imagecode.length; i++) {
            command[8 + i] = imagecode[i];
        }
        write(command);
        return true;
    }

    @Override
    public void updateFirmware(File file, final IUpdateProgress progress) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            sendUpdateToPrint(fileInputStream, new setOnProgress() {
                @Override
                public void onProgress(int pro) {
                    if (progress != null) {
                        progress.onProgress(pro);
                    }
                }

                @Override
                public void failure() {
                    if (progress != null) {
                        progress.onFail();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //设置打印浓度0x1D,0x79,density
    public void setPrintDensity(int density) {
        write(new byte[]{0x1D, 0x79, (byte) density});
    }

    @Override
    public String getFirmwareVersion() {
        try {
            isOK = false;
            Thread.sleep(1000);
            if (!write(new byte[]{})) {
                isOK = true;
                return "";
            }
            byte[] versions = read(2);
            if (versions == null || versions.length == 0) {
                isOK = true;
                return "";
            }
            if (!bytetohex(versions).startsWith("")) {
                versions = read(2);
                if (versions == null || versions.length == 0) {
                    isOK = true;
                    return "";
                }
                if (!bytetohex(versions).startsWith("")) {
                    isOK = true;
                    return "";
                }
            }
            String result = new String(versions);
            isOK = true;
            return result.substring(1, result.length() - 1);
        } catch (Exception e) {
            isOK = true;
            return "";
        }
    }

    private boolean isWid40() {
        return mPrintConfig != null && mPrintConfig.templateType == 0;
    }

    private boolean isWid80() {
        return mPrintConfig != null && mPrintConfig.templateType == 2;
    }

    public int setCheck() {
        String sn = getDeviceID();
        if (TextUtils.isEmpty(sn)||sn.length()!=32) return CheckErrorCode.GET_SN_ERROR;
        byte[] Random = intTobyte(1 + CHALLENGE_RANDOM.nextInt(Integer.MAX_VALUE));
        write(mergeBytes(CommandConfig.commandA, Random));
        byte[] bytes = read(3);
        if (CollectionUtils.isEmpty(bytes)) return CheckErrorCode.GET_A_ID_TIMEOUT;
        String[] split = bytetohex(bytes).split("");
        String str3 = split[split.length - 1];
        if (TextUtils.isEmpty(str3)) return CheckErrorCode.ANALYZE_A_ID_ERROR;
        byte[] str5s = HexToByte(str3);
        if (str5s == null || str5s.length < 26) return CheckErrorCode.ANALYZE_A_ID_ERROR;
        byte[] A = new byte[16];
        byte[] B = new byte[4];
        System.arraycopy(str5s, 0, A, 0, A.length);
        System.arraycopy(str5s, 22, B, 0, B.length);

        byte[] resultSrc = md5.chackAandID(Random,sn);
        if (resultSrc==null||resultSrc.length!=16) return CheckErrorCode.ANALYZE_A_ID_ERROR;
        if (bytetohex(A).contains(bytetohex(resultSrc))) {
            byte[] resultBid = md5.chackAandID(B,sn);
            if (resultBid==null||resultBid.length!=16) return CheckErrorCode.ANALYZE_B_ID_ERROR;
            int plusBid = checkBandID(resultBid);
            return plusBid;
        } else {
            return CheckErrorCode.CHECK_A_ID_ERROR;
        }
    }

    public String getDeviceID() {
        write(CommandConfig.commandSN);
        byte[] SN = read(2);
        if (!CollectionUtils.isEmpty(SN)) {
            String[] split = bytetohex(SN).split("");
            String str3 = split[split.length - 1];
            if (!TextUtils.isEmpty(str3)) {
                String str5s = new String(HexToByte(str3));
                if (!TextUtils.isEmpty(str5s)) {
                    int length = str5s.length();
                    if (length > 32) {
                        str5s = str5s.substring(0, 32);
                    }
                    return str5s;
                }
            }
        }
        return "";
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        write(CommandConfig.commandVersion);
        byte[] reply = read(2);
        if (!CollectionUtils.isEmpty(reply)) {
            String[] split = bytetohex(reply).split("");
            String payloadHex = split[split.length - 1];
            if (!TextUtils.isEmpty(payloadHex)) {
                String version = new String(HexToByte(payloadHex));
                if (!TextUtils.isEmpty(version)) {
                    return version;
                }
            }
        }
        return "";
    }

    /**
     * 获取设备码
     */
    public String getMachineCode() {
        isOK = false;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        write(CommandConfig.commandMachineCode);
        byte[] reply = read(2);
        isOK = true;
        if (!CollectionUtils.isEmpty(reply)) {
            String machineCode = new String(reply);
            machineCode = machineCode.substring(0, machineCode.length() - 1);
            Log.d("Print", "getMachineCode: " + machineCode);
            return machineCode;
        }
        return "";
    }

    private int checkBandID(byte[] resultBid) {
        write(mergeBytes(CommandConfig.commandBandID, resultBid));
        byte[] bytes = read(3);
        if (CollectionUtils.isEmpty(bytes)) return CheckErrorCode.GET_B_ID_TIMEOUT;
        String[] split = bytetohex(bytes).split("");
        String str3 = split[split.length - 1];
        if (TextUtils.isEmpty(str3)) return CheckErrorCode.GET_B_ID_TIMEOUT;
        byte[] str5s = HexToByte(str3);
        if (str5s == null || str5s.length < 2) return CheckErrorCode.GET_B_ID_TIMEOUT;
        if (str5s[0] == 0X4F && str5s[1] == 0X4B) {
            return CheckErrorCode.CHECK_OK;
        } else {
            return CheckErrorCode.CHECK_B_ID_ERROR;
        }
    }

    public byte[] HexToByte(String inHex) {
        inHex = Pattern.compile("").matcher(inHex).replaceAll("");
        byte[] result = null;
        int hexlen = inHex.length();
        String[] hexPairs;
        if (hexlen % 2 == 1) { // 奇数
            hexPairs = new String[hexlen / 2 + 1];
        } else {
            hexPairs = new String[hexlen / 2];
        } // 偶数
        int n = 0;
        for (int i = 0; i < hexlen; i++) {
            if (i % 2 == 0) {
                hexPairs[n] = "" + inHex.charAt(i);
            } else {
                hexPairs[n] += inHex.charAt(i);
                n++;
            }
        }
        result = new byte[hexPairs.length];
        for (int i = 0; i < hexPairs.length; i++) {
            // 只有一位数时保持为0
            if (hexPairs[i].length() == 2)
                result[i] = Integer.valueOf(hexPairs[i], 16).byteValue();
        }
        return result;
    }

    public byte[] intTobyte(int num) {
        return new byte[]{
        };
    }

    public byte[] mergeBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    @Override
    public int getPrintStatus() {
        write(CommandConfig.commandPrinterStatus);
        byte[] status = read(2);
        if (CollectionUtils.isEmpty(status)) return -1;
        String[] split = bytetohex(status).split("");
        if (split.length == 1) {
            status = read(2);
            if (CollectionUtils.isEmpty(status)) return -1;
            split = bytetohex(status).split("");
            if (split.length == 1) return -1;
        }
        String payloadHex = split[split.length - 1];
        byte[] payload = HexToByte(payloadHex);
        if (payload == null || payload.length < 2) return -1;
        return payload[0] & 0xFF;
    }

    public BitmapBeen getBitmapDownload() {
        write(CommandConfig.commandBitmapList);
        byte[] bytes = read(2);
        if (CollectionUtils.isEmpty(bytes)) return null;
        String readResult = bytetohex(bytes);
        Log.d(TAG, "readResult: " + readResult);
        String[] split = readResult.split("");
        if (split.length == 1) {
            bytes = read(2);
            if (CollectionUtils.isEmpty(bytes)) return null;
            readResult = bytetohex(bytes);
            split = readResult.split("");
            if (split.length == 1) return null;
        }
        String payloadHex = split[split.length - 1];
        if (TextUtils.isEmpty(payloadHex)) return null;
        byte[] payload = HexToByte(payloadHex);
        if (payload == null || payload.length < 2) return null;
        BitmapBeen bitmapBeen = new BitmapBeen();
        bitmapBeen.total = payload[0] & 0xFF;
        bitmapBeen.downloadNumber = payload[1] & 0xFF;
        int length = payload.length;
        if (length == 2) {
            return bitmapBeen;
        }
        if ((length - 2) % 5 != 0) return null;
        List<BitmapBeen.BitmapList> bitmapLists = new ArrayList<>();
        for (int i = 2; i < length; i += 5) {
            BitmapBeen.BitmapList bitmapList = new BitmapBeen.BitmapList();
            bitmapList.bitmapNumber = payload[i] & 0xFF;
            bitmapList.bitmapCRC = new byte[]{payload[i + 1], payload[i + 2], payload[i + 3], payload[i + 4]};
            bitmapLists.add(bitmapList);
        }
        bitmapBeen.bitmapLists = bitmapLists;
        return bitmapBeen;
    }

    public int downloadBitmap(int number, Bitmap bitmap) {
        if (bitmap == null) return -2;
        byte[] bytesBitmap = ImageUtils.getCompressedBinaryzationBytes(bitmap, true);
        Log.d(TAG, "printImage: " + bytesBitmap.length);
        byte[] bytesWidth = Tools.intTo2Bytes((bitmap.getWidth() + 7) / 8);//宽度的字节数
        Log.d(TAG, "bytesWidth: " + bytetohex(bytesWidth));
        byte[] bytesHeight = Tools.intTo2Bytes(bitmap.getHeight());
        Log.d(TAG, "bytesHeight: " + bytetohex(bytesHeight));
        byte[] temp = mergeBytes(bytesWidth, bytesHeight, bytesBitmap);
        byte[] crc = ToolsCRC.intTo4Bytes(ToolsCRC.crc32(temp, temp.length));
        write(mergeBytes(CommandConfig.commandBitmapDownload, new byte[]{(byte) number}, temp, crc));
        byte[] bytes = read(5);
        if (CollectionUtils.isEmpty(bytes)) return -1;
        String readResult = bytetohex(bytes);
        Log.d(TAG, "readResult: " + readResult);
        String[] split = readResult.split("");
        if (split.length == 1) {
            bytes = read(5);
            if (CollectionUtils.isEmpty(bytes)) return -1;
            readResult = bytetohex(bytes);
            split = readResult.split("");
            if (split.length == 1) return -1;
        }
        String payloadHex = split[split.length - 1];
        if (TextUtils.isEmpty(payloadHex)) return -1;
        byte[] payload = HexToByte(payloadHex);
        if (payload == null || payload.length < 1) return -1;
        return payload[0] & 0xFF;
    }

    public void printDownloadBitmap(int number, int x, int y) {
        write("BITMAP_INRAM " + number + " " + x + " " + y + "\r\n");
    }

    public byte[] mergeBytes(byte[]... datas) {
        int allLength = 0;
        for (int i = 0; i < datas.length; i++) {
            allLength += datas[i].length;
        }
        byte[] textByte = new byte[allLength];
        int textIndex = 0;
        for (int i = 0; i < datas.length; i++) {
            byte[] data = datas[i];
            System.arraycopy(data, 0, textByte, textIndex, data.length);
            textIndex += data.length;
        }
        return textByte;
    }

    public interface setOnProgress {
        void failure();

        void onProgress(int progress);
    }
}
