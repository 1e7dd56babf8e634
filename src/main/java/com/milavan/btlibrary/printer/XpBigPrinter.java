/*
 * Drives a Bluetooth label printer by turning page, text, line, barcode, QR, rectangle and image
 * calls into line-based text commands written in GBK, with most coordinates divided by rate so
 * layout units become printer dots. The constructor starts a background monitor thread that feeds
 * every received byte through a receive state machine. Framed packets (0xAA head, type byte,
 * two-byte length, data, 0xFF end) either refresh the shared status object or report a finished
 * print job; bytes the machine rejects go into a circular text buffer. Query methods clear that
 * buffer or flag, write a command, then poll every 100 ms for a bounded number of tries.
 * setPrintConfig sets rate and the prefix font sizes, so it should run before drawing.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.milavan.btlibrary.printer.interfaces.IUpdateProgress;
import com.milavan.btlibrary.util.BmpUtil;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;
import com.milavan.btlibrary.util.PlaceholderUtil;
import com.milavan.btlibrary.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class XpBigPrinter extends AbsPrinter {

    String tag = "Xprinter";

    /**
     * Style bits tested with (style | flag) == style in drawTextFunc, so a style of 5 turns on
     * both bold and underline.
     */
    int STYLE_NO = 0;
    int STYLE_BOLD = 1;
    int STYLE_UNDERLINE = 4;

    /**
     * FONT_VECTOR sends the requested size straight to SETMAG with font 88, while FONT_BITMAP maps
     * a pixel height onto a font number and magnification table.
     */
    int FONT_BITMAP = 0;
    int FONT_VECTOR = 1;

    /**
     * Sizes used for text carrying the SF-, SF1- and SF2- prefixes; setPrintConfig replaces these
     * defaults, and ts_sf_letter overrides centered vector text that holds letters or is long.
     */
    private int ts_sf = 26;
    private int ts_sf_letter = 20;
    private int ts_sf1_center_40 = 12;
    private int ts_sf1_left_40 = 20;
    private int ts_sf2_center_40 = 38;
    private int ts_sf2_left_40 = 50;
    /**
     * Divisor from layout units to printer dots, always 72 / print_rate after setPrintConfig; the
     * default 1.2 equals 72 / 60, the template-1 value.
     */
    private float rate = 1.2f;
    private float print_rate = 60f;

    /**
     * Static, so a new instance interrupts the previous instance's monitor and only the latest one
     * keeps running its loop.
     */
    private static MyThread monitorThread;

    /**
     * Filled by updatePrinterStatus on the monitor thread; the volatile flag is written last so a
     * polling thread that sees true also sees the new field values.
     */
    private PrinterConfigBean printerConfig = null;
    private volatile boolean printerConfigUpdated = false;

    public XpBigPrinter(BluetoothSocket socket) {
        super(socket);

        printerConfig = new PrinterConfigBean();
        printerConfigUpdated = false;

        // Setting the old thread's exit flag ends its loop after its current read, so two monitors
        // do not split the incoming bytes between them.
        if(monitorThread != null){
            monitorThread.interrupt();
        }

        //创建一个线程
        monitorThread = new MyThread(){
            @Override
            public void run() {
                while (!exit){
                    // Bytes are fed to rcvFsm one at a time and the machine keeps its state
                    // between calls, so a frame split across several reads is still assembled.
                    byte[] res = read(10);
                    if(!CollectionUtils.isEmpty(res)){
                        for(byte rc:res){
                            int ret = rcvFsm(rc);
                            // A -1 result means the byte belongs to no frame; it is kept as query
                            // reply text, and the index wraps to 0 at 1024 so the newest bytes
                            // overwrite the oldest.
                            if(ret == -1){
                                queryResultBuffer[queryResultBufferCnt++] = rc;
                                if(queryResultBufferCnt >= queryResultBuffer.length){
                                    queryResultBufferCnt = 0;
                                }
                            }

                        }
                    }
                }
            }
        };
        monitorThread.start();
    }

    /**
     * Thread whose loop checks exit; interrupt sets the flag before the standard interrupt so the
     * loop condition sees it at its next check.
     */
    private class MyThread extends Thread {
        //自定义操作标识符
        public volatile boolean exit = false;

        @Override
        public void interrupt() {
            //设置标识符为true
            exit = true;
            super.interrupt();
        }

        @Override
        public void run() {
            super.run();
        }
    }

    /**
     * Reads four bytes little-endian, data[0] lowest; masking drops sign extension, so {0x10,
     * 0x27, 0, 0} gives 0x2710 = 10000. Needs at least four bytes.
     */
    public static int bytesToInt(byte[] data) {
        int rtn=(data[0] & 0xFF);
        rtn|=((data[1] << 8) & 0xFF00);
        rtn|=((data[2] << 16) & 0xFF0000);
        rtn|=((data[3] << 24) & 0xFF000000);
        return rtn;
    }

    /**
     * Status frame layout: byte 0 bit 0 lack of paper, bit 1 cover open, bit 2 over temperature;
     * bytes 1 to 4 are electric level, dormancy time, close-carriage feed (any value above zero)
     * and concentration. Charge and position errors are always reset to false.
     */
    private void  updatePrinterStatus(byte[] rcvBuffer){
        printerConfig.setLackPaper((rcvBuffer[0] & 0x01) == 0x01);
        printerConfig.setCarriageOpen((rcvBuffer[0] & 0x02) == 0x02);
        printerConfig.setOverTemperature((rcvBuffer[0] & 0x04) == 0x04);
        printerConfig.setElectric(rcvBuffer[1]);
        printerConfig.setDormancyTime(rcvBuffer[2]);
        printerConfig.setCloseCarriageFeed(rcvBuffer[3] > 0);
        printerConfig.setConcentration(rcvBuffer[4]);
        printerConfig.setChargeError(false);
        printerConfig.setPositionError(false);
        printerConfigUpdated = true;
    }

    /**
     * Job-result frame layout: byte 0 status (0 means success), bytes 1 to 4 the task id, bytes 5
     * and 6 feed length and bytes 7 and 8 time, each little-endian; the two 16-bit values get zero
     * high bytes, so they stay in 0 to 65535.
     */
    private void reportPrintResult(byte[] rcvBuffer){
        PrintJobResult printJobResult = new PrintJobResult();
        printJobResult.setSuccess(rcvBuffer[0] == 0);
        printJobResult.setLackPaper((rcvBuffer[0] & 0x01) == 0x01);
        printJobResult.setCarriageOpen((rcvBuffer[0] & 0x02) == 0x02);

        byte[] taskIdBytes = new byte[4];
        taskIdBytes[0] = rcvBuffer[1];
        taskIdBytes[1] = rcvBuffer[2];
        taskIdBytes[2] = rcvBuffer[3];
        taskIdBytes[3] = rcvBuffer[4];
        printJobResult.setTaskID(bytesToInt(taskIdBytes));

        byte[] feedLenBytes = new byte[4];
        feedLenBytes[0] = rcvBuffer[5];
        feedLenBytes[1] = rcvBuffer[6];
        feedLenBytes[2] = 0;
        feedLenBytes[3] = 0;
        printJobResult.setFeedLen(bytesToInt(feedLenBytes));

        byte[] timeBytes = new byte[4];
        timeBytes[0] = rcvBuffer[7];
        timeBytes[1] = rcvBuffer[8];
        timeBytes[2] = 0;
        timeBytes[3] = 0;
        printJobResult.setTimeConsumption(bytesToInt(timeBytes));

        String strReport = "";
        if(printJobResult.isSuccess()) {
            strReport += "打印成功";
        }else{
            if(printJobResult.isLackPaper()){
                strReport += "缺纸,";
            }
            if(printJobResult.isCarriageOpen()){
                strReport += "开盖,";
            }
        }
        strReport += "任务号:"+printJobResult.getTaskID()+",";
        strReport += "耗时:"+printJobResult.getTimeConsumption()+",";
        strReport += "长度:"+printJobResult.getFeedLen();

        // Result code sent to the listener: 0 ok, 1 lack of paper, 2 cover open; cover open is
        // checked second and wins, so a status byte of 0x03 gives 2.
        int printResult = 0;
        if (printJobResult.isLackPaper()) {
            printResult = 1;
        }
        if (printJobResult.isCarriageOpen()) {
            printResult = 2;
        }

        if (mPrintListener != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("printLength", printJobResult.getFeedLen());
            jsonObject.put("printTime", printJobResult.getTimeConsumption());
            jsonObject.put("savedBitmapId", 0);
            jsonObject.put("printResult", printResult);
            jsonObject.put("printId", printJobResult.getTaskID());

            // The task id here is the one passed to print(int), which lets the listener match this
            // asynchronous result to its job.
            mPrintListener.onGetMessage(printJobResult.getTaskID(), printResult, jsonObject.toJSONString());

        }
        Log.d(tag, "reportPrintResult: " + printJobResult.toString());
    }

    /**
     * Type 1 frames refresh the status and type 2 frames report a job; any other type is consumed
     * by the state machine and dropped.
     */
    void rcvFunc(int rcvType, byte[] rcvBuffer){
        if(rcvType == 1){
            updatePrinterStatus(rcvBuffer);
        }else if(rcvType == 2){
            reportPrintResult(rcvBuffer);
        }
    }

    private enum FsmStatus{
        FSM_RCV_HEAD,
        FSM_RCV_TYPE,
        FSM_RCV_LEN,
        FSM_RCV_DAT,
        FSM_RCV_END,
    }
    /**
     * Receive state persists across rcvFsm calls; the frame is assembled in rcvBuffer, which holds
     * at most 128 data bytes.
     */
    private FsmStatus rcvFsmStatus = FsmStatus.FSM_RCV_HEAD;
    private int rcvLen = 0;
    private int rcvCnt = 0;
    private int rcvType = 0;
    private byte[] rcvBuffer = new byte[128];
    /**
     * Written by the monitor thread and read as text by cert, getFirmwareVersion and
     * getBitmapList, each of which zeroes it and resets the index before sending its command.
     */
    private byte[] queryResultBuffer = new byte[1024];
    private int queryResultBufferCnt = 0;

    /**
     * Advances the frame parser by one byte and returns -1 for a byte that is not consumed by a
     * frame, otherwise 0. Example: AA 01 05 00 d0 d1 d2 d3 d4 FF is type 1 with length 5, so the
     * five data bytes reach updatePrinterStatus.
     */
    private int rcvFsm(byte c){
        switch (rcvFsmStatus){
            case FSM_RCV_HEAD:
                if(c == (byte)0xaa){
                    rcvFsmStatus = FsmStatus.FSM_RCV_TYPE;
                }else {
                    return -1;
                }
                break;
            case FSM_RCV_TYPE:
                // The type byte is kept signed, so a type of 0x80 or above becomes negative and
                // never matches 1 or 2 in rcvFunc.
                rcvType = c;
                rcvFsmStatus = FsmStatus.FSM_RCV_LEN;
                rcvCnt = 0;
                rcvLen = 0;
                break;
            case FSM_RCV_LEN:
                // First length byte is low: 05 00 gives 5, and 00 01 gives 256.
                rcvLen |= (c & 0xFF)<<(rcvCnt*8);
                rcvCnt++;
                if(rcvCnt >= 2){
                    rcvCnt = 0;
                    // A declared length over 128 drops the frame and returns to header search; the
                    // data bytes that follow then fall into the query buffer as non-header bytes.
                    if(rcvLen > rcvBuffer.length){
                        rcvFsmStatus = FsmStatus.FSM_RCV_HEAD;
                        rcvLen = 0;
                    }else {
                        rcvFsmStatus = FsmStatus.FSM_RCV_DAT;
                    }
                }
                break;
            case FSM_RCV_DAT:
                rcvBuffer[rcvCnt++] = c;
                if(rcvCnt >= rcvLen){
                    rcvFsmStatus = FsmStatus.FSM_RCV_END;
                }
                break;
            case FSM_RCV_END:
                // The state returns to header search before the end byte is checked, so a bad end
                // byte discards the frame without stalling the parser.
                rcvFsmStatus = FsmStatus.FSM_RCV_HEAD;
                if(c == (byte)0xff){
                    rcvFunc(rcvType, rcvBuffer);
                }else {
                    return -1;
                }
                break;
        }
        return 0;

    }

    private boolean isWid40(){
        // Template type 0 is also the one setPrintConfig maps to 40; with no config set this is
        // false.
        return mPrintConfig != null && mPrintConfig.templateType == 0;
    }

    @Override
    public void setPrintConfig(PrinterConfig config) {
        super.setPrintConfig(config);
        if (config != null) {
            // Types 0, 1 and 2 map to 40, 60 and 72, giving rate 1.8, 1.2 and 1.0; any other type
            // keeps the previous print_rate. Example: with type 0 a layout coordinate of 180
            // becomes 100 dots.
            switch (config.templateType) {
                case 0:
                    print_rate = 40f;
                    break;
                case 1:
                    print_rate = 60f;
                    break;
                case 2:
                    print_rate = 72f;
                    break;
            }

            rate = 72f / print_rate;
            ts_sf = config.ts_sf;
            ts_sf_letter = config.ts_sf_letter;
            ts_sf1_center_40 = config.ts_sf1_center_40;
            ts_sf1_left_40 = config.ts_sf1_left_40;
            ts_sf2_center_40 = config.ts_sf2_center_40;
            ts_sf2_left_40 = config.ts_sf2_left_40;
        }
    }



    @Override
    public void setPage(int width, int height, int orientation) {
        StringBuffer sb = new StringBuffer();
        // Page header with the height in dots; height 720 at rate 1.2 gives 600. Any nonzero
        // orientation selects PRINT-ORIENT 1.
        sb.append("! 0 200 200 " + (int)(height/rate) + " 1 \r\n");
        sb.append("PW "+ (int)(width/rate) +"\r\n");
        if(orientation == 0) {
            sb.append("PRINT-ORIENT 0\r\n");
        }else {
            sb.append("PRINT-ORIENT 1\r\n");
        }
        write(sb.toString(), "GBK");
    }

    // Maps the requested size to a font and magnification, then writes the text command.
    private void drawTextFunc(String str, int x, int y, int fontType, int size, int style, boolean hasCenter, int rotate) {
        // Only 90, 180 and 270 select rotated commands; any other angle falls back to unrotated
        // "T".
        String rotateString = "T";
        if( rotate == 0 ){
            rotateString = "T";
        }else if( rotate == 90 ){
            rotateString = "T90";
        }else if( rotate == 180 ){
            rotateString = "T180";
        }else if( rotate == 270 ){
            rotateString = "T270";
        }

        String fontString = "0";
        if (fontType == FONT_VECTOR) {
            // Centered vector text is shrunk to ts_sf_letter when it holds a letter, or when
            // print_rate is 40 or lower and it is longer than 8 characters.
            if (hasCenter && (StringUtils.isContainLetter(str) || (print_rate <= 40f && str.length() > 8))) {
                size = ts_sf_letter;
            }

            fontString = "88";
        }else{
            // Branches run in order, so 28 must be tested before the "32 or less" range. Examples:
            // 20 gives font 0 at magnification 1, exactly 28 gives font 99 at 8, 30 gives font 1
            // at 2, and anything above 72 falls back to font 0 at 1.
            if(size <= 16){
                fontString = "1";
                size = 1;
            }else if(size <= 24){
                fontString = "0";
                size = 1;
            }else if(size == 28){
                fontString = "99";
                size = 8;
            }else if(size <= 32){
                fontString = "1";
                size = 2;
            }else if(size <= 48){
                fontString = "0";
                size = 2;
            }else if(size <= 64){
                fontString = "1";
                size = 4;
            }else if(size <= 72){
                fontString = "0";
                size = 3;
            }else {
                fontString = "0";
                size = 1;
            }
        }

        String strPrefix = "";
        // Centered text drops the coordinate along the print direction, x for 0 and 180 degrees
        // and y for 90 and 270, so centering spans the full width.
        if(hasCenter){
            strPrefix += "CENTER\r\n";
            if(rotate == 0 ||rotate == 180 ) {
                x = 0;
            }else {
                y = 0;
            }
        }
        if ((style | STYLE_BOLD) == style) {
            strPrefix += "SETBOLD 2\r\n";
        }
        if ((style | STYLE_UNDERLINE) == style) {
            strPrefix += "UNDERLINE ON\n";
        }
        strPrefix += String.format("SETMAG %d %d\r\n", size, size);
        strPrefix += String.format("%s %s %d %d %d %s\r\n", rotateString, fontString, 0, x, y, str);
        // The postfix restores left alignment and turns bold and underline off in the same write,
        // so the next command starts from plain settings.
        String strPostfix = "";
        if(hasCenter){
            strPostfix += "LEFT\r\n";
        }
        if ((style | STYLE_BOLD) == style) {
            strPostfix += "SETBOLD 0\r\n";
        }
        if ((style | STYLE_UNDERLINE) == style) {
            strPostfix += "UNDERLINE OFF\n";
        }

        write(strPrefix + strPostfix, "GBK");
    }

    @Override
    public void drawText(String value, int left, int top, int right, int paintHeight, int style, int rotate) {
        // right is not used here; heightInt in dots picks the bitmap font size.
        int leftInt = (int)(left/rate);
        int topInt = (int)(top/rate);
        int heightInt = (int)(paintHeight/rate);

        // Prefix checks run in this order, and replace removes every occurrence of the prefix, not
        // only the leading one. Example: "SF1-Total" with template 0 prints "Total" centered at
        // ts_sf1_center_40.
        if(value.startsWith("SF-")){
            value = value.replace("SF-", "");
            drawTextFunc(value, leftInt, topInt, FONT_VECTOR, ts_sf, style, true, rotate);
        }else if(value.startsWith("SF1-")){
            value = value.replace("SF1-", "");
            if(isWid40()){
                drawTextFunc(value, leftInt, topInt, FONT_VECTOR,ts_sf1_center_40, style, true, rotate);
            }else {
                drawTextFunc(value, leftInt, topInt, FONT_VECTOR, ts_sf1_left_40, style, false, rotate);
            }
        }else if(value.startsWith("SF2-")){
            value = value.replace("SF2-", "");
            if(isWid40()){
                drawTextFunc(value, leftInt, topInt, FONT_VECTOR,ts_sf2_center_40, style, true, rotate);
            }else {
                drawTextFunc(value, leftInt, topInt, FONT_VECTOR,ts_sf2_left_40, style, false, rotate);
            }
        }else if(PlaceholderUtil.isContainSLPlaceholder(value)){
            String placeholder = PlaceholderUtil.getSLPlaceholder(value);
            value = value.replace(placeholder, "");
            // The scale parsed from the placeholder times 8 gives the vector size, so a scale of 3
            // gives size 24; a non-numeric scale makes parseInt throw NumberFormatException.
            int scale = Integer.parseInt(PlaceholderUtil.getScaleFromSLPlaceHolder(placeholder));
            drawTextFunc(value, leftInt, topInt, FONT_VECTOR,scale*8, style, false, rotate);
        }else if(PlaceholderUtil.isContainSCPlaceholder(value)){
            String placeholder = PlaceholderUtil.getSCPlaceholder(value);
            value = value.replace(placeholder, "");
            int scale = Integer.parseInt(PlaceholderUtil.getScaleFromSCPlaceHolder(placeholder));
            drawTextFunc(value, leftInt, topInt, FONT_VECTOR,scale*8, style, true, rotate);
        }else if(value.startsWith("BC-")){
            value = value.replace("BC-", "");
            drawTextFunc(value, leftInt, topInt, FONT_BITMAP,heightInt, style, true, rotate);
        }else {
            drawTextFunc(value, leftInt, topInt, FONT_BITMAP,heightInt, style, false, rotate);
        }
    }

    @Override
    public void drawLine(int type, int startX, int startY, int stopX, int stopY, int paintWidth) {
        // The four endpoints are scaled, but paintWidth is sent as given.
        int startXInt = (int)(startX/rate);
        int startYInt = (int)(startY/rate);
        int stopXInt = (int)(stopX/rate);
        int stopYInt = (int)(stopY/rate);
        write(String.format("LINE %d %d %d %d %d\r\n", startXInt,startYInt,stopXInt,stopYInt,paintWidth), "GBK");
    }

    private void drawBarCodeFunc(String content, int left, int top, int moduleHeight, int narrow, boolean hasCenter, int rotate){
        // Code 128 is the only symbology written; 90 and 270 both give vertical "VB", while 180
        // stays horizontal. Empty content returns before anything is written.
        int leftInt = (int)(left/rate);
        int topInt = (int)(top/rate);
        int moduleHeightInt = (int)(moduleHeight/rate);
        int narrowInt = (int)(narrow/rate);

        if (TextUtils.isEmpty(content))
            return;

        String codeTypeString = "128";
        String rotateString = "B";
        if( rotate == 90 ){
            rotateString = "VB";
        }else if( rotate == 270 ){
            rotateString = "VB";
        }

        String strPrefix = "";
        if(hasCenter){
            if(rotate == 0 ||rotate == 180 ) {
                leftInt = 0;
            }else {
                topInt = 0;
            }
            strPrefix += "CENTER\r\n";
        }
        // Fields are rotation, type, narrow bar width, a wide-to-narrow ratio of 1, height, x, y
        // and the data.
        strPrefix += String.format("%s %s %d %d %d %d %d %s\r\n", rotateString, codeTypeString,narrowInt,1,moduleHeightInt,leftInt,topInt,content );
        String strPostfix = "";
        if(hasCenter){
            strPostfix = "LEFT\r\n";
        }

        write(strPrefix + strPostfix, "GBK");
    }

    @Override
    public void drawBarCode(String value, int left, int top, int moduleHeight, int narrow, int codeType, int rotate) {
        // A BC- prefix centers the barcode and is removed from the data.
        if(value.startsWith("BC-")){
            value = value.replace("BC-", "");
            drawBarCodeFunc(value, left, top, moduleHeight, narrow,true,rotate);
        }else {
            drawBarCodeFunc(value, left, top, moduleHeight, narrow,false,rotate);
        }
    }

    @Override
    public void drawRect(int type, int left, int top, int right, int bottom, int paintWidth) {
        // All five values, the line width included, are divided by rate.
        write("BOX "+ (int)(left/rate) +" "+(int)(top/rate) +" "+(int)(right/rate) +" "+(int)(bottom/rate) +" "+(int)(paintWidth/rate) +"\r\n", "GBK");
    }

    @Override
    public void drawRectFill(int type, int left, int top, int right, int bottom) {
        // Filled as one horizontal line along the top edge whose width is the rectangle height in
        // dots; drawLine does not scale width, so it is divided here. Example: top 100, bottom 160
        // at rate 1.2 gives width 50.
        drawLine(type, left, top, right, top, (int)((bottom - top)/rate));
    }

    @Override
    public void drawQRCode(String content, int left, int top, int moduleSize, int sizeL, int levelL, int rotate) {
        if (TextUtils.isEmpty(content))
            return;
        left = (int)(left/rate);
        top = (int)(top/rate);
        moduleSize = (int)(moduleSize/rate);
        String string = "";

        int model = 2;

        string += String.format("BARCODE QR %d %d M %d U %d\r\n", left, top, model, moduleSize);
        String level = "H";
        switch (levelL) {
            case 0:
                level = "L";
                break;
            case 1:
                level = "M";
                break;
            case 2:
                level = "Q";
                break;
            case 3:
                level = "H";
                break;
        }
        string += String.format("%sA,%s\r\n", level, content);
        string += "ENDQR\r\n";
        write(string, "GBK");
    }

    /**
     * width is bytes per row and height is rows, both taken as given, while x and y are scaled
     * here; header, raw bytes and line end go out in three writes.
     */
    public void drawImageWithBitArray(byte[] rast, int width, int height, int x, int y){
        write("CG "+ width +" "+ height +" " + (int)(x/rate) +" "+ (int)(y/rate) +" ", "GBK");
        write(rast);
        write("\r\n", "GBK");
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        // The bitmap is resized to dots first, then its width is rounded up to whole bytes: 100
        // pixels give 13 bytes per row.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        width = (int)(width/rate);
        height = (int)(height/rate);

        bitmap = ImageUtils.resizeImage(bitmap, width, height);
        width = (bitmap.getWidth()%8 == 0) ? bitmap.getWidth()/8 : (bitmap.getWidth()/8+1);

        byte[] compressedBmpBytes = ImageUtils.getCompressedBinaryzationBytes(bitmap, true);

        this.drawImageWithBitArray(compressedBmpBytes, width, height, x, y);
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        // width and height are layout units, because the other overload divides the resized size
        // by rate again.
        drawImage(ImageUtils.resizeImage(bitmap, width, height), x, y);
    }


    @Override
    public void drawDashLine(int left, int top, int right, int bottom, int color, int paintWidth, int count, int mark)
    {
    }

    @Override
    public void feedToNextLabel(){
        this.write("HOME\r\n");
    }

    @Override
    public void print() {
        // Success is reported once the command is written; the printer's reply is not awaited.
        this.write("PRINT\r\n", "GBK");
        if (mPrintListener != null) {
            mPrintListener.onPrintSuccess();
        }
    }

    @Override
    public void print(int id){
        // The printer later returns a type 2 frame carrying this id, which reportPrintResult hands
        // to the listener.
        this.write("PRINTID "+ id +"\r\n", "GBK");
        Log.d(tag, "reportPrintResult: task_id " + id);
    }

    /**
     * Waits up to five 100 ms sleeps for a fresh status frame, then clears the flag; on timeout it
     * returns the last known values, and the returned object is the shared one the monitor thread
     * keeps updating.
     */
    public PrinterConfigBean getPrinterConfig(){
        int timeOutCnt = 5;
        this.write("MILAVAN_REPORT\r\n");
        while((timeOutCnt-- > 0) && (printerConfigUpdated == false)){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        printerConfigUpdated = false;
        return printerConfig;
    }

    @Override
    public int getPrintStatus(){
        int timeOutCnt = 5;
        this.write("MILAVAN_REPORT\r\n");
        while((timeOutCnt-- > 0) && (printerConfigUpdated == false)){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        printerConfigUpdated = false;
        // Precedence is cover open (1), then lack of paper (2), then over temperature (3), else 0.
        if(printerConfig.isCarriageOpen()){
            // 开盖
            return 1;
        }else if(printerConfig.isLackPaper()){
            // 缺纸
            return 2;
        }else if(printerConfig.isOverTemperature()){
            // 过热
            return 3;
        }else {
            return 0;
        }
    }

    /**
     * Two-step handshake: sends four bytes as CERT1, expects a reply of the form
     * "[aaaaaaaa,bbbbbbbb]" ending in CRLF whose first part must equal mEncode, then sends the
     * second part XORed with mConfuse as CERT2. Returns true only when the CERT2 reply arrives and
     * contains no "FAIL".
     */
    public boolean cert(){
        // handshake key bytes, to be filled in for the target printer
        int[] mConfuse = {0x00,0x00,0x00,0x00};
        int[] mRandom = new int[4];
        int[] mEncode = new int[4];
        for(int ii=0; ii < mEncode.length; ii++){
            // Each byte is the low 8 bits of the current time in milliseconds.
            mRandom[ii] = (int)(System.currentTimeMillis() & 0xFFL);
            mEncode[ii] = mRandom[ii] ^ mConfuse[ii];
        }
        int timeOutCnt = 5;
        String cmdStr = String.format("CERT1 %02x%02x%02x%02x\r\n", mRandom[0], mRandom[1], mRandom[2], mRandom[3]);
        // Zeroing the buffer and index first keeps an earlier reply from matching this one.
        Arrays.fill(queryResultBuffer, (byte)0);
        queryResultBufferCnt = 0;
        this.write(cmdStr, "GBK");
        String rcvStr = "";
        // The body runs at most five times with a 100 ms sleep each, and the check after the loop
        // catches a reply that arrived during the last sleep.
        do{
            rcvStr = new String(queryResultBuffer);
            if(rcvStr.contains("[")  && rcvStr.contains("\r\n")){
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }while((--timeOutCnt > 0));
        if(rcvStr.contains("[")  && rcvStr.contains("\r\n")){
            int[] mEncode2 = new int[4];
            // A reply without a comma, or with fewer than eight characters before it, makes
            // substring or charAt throw.
            String s = rcvStr.substring(rcvStr.indexOf("[") + 1, rcvStr.indexOf(","));

            for(int ii=0; ii < 4; ii++){
                int x = 0;
                // Two hex digits per byte, high nibble first, either letter case; "3F" gives 3 *
                // 16 + 15 = 63, and any other character fails the handshake.
                for(int jj=0; jj<2; jj++) {
                    x = x << 4;
                    int chr = s.charAt(2*ii+jj);
                    if (chr >= '0' && chr <= '9') {
                        chr -= '0';
                        x += chr;
                    } else if (chr >= 'A' && chr <= 'F') {
                        chr -= 'A';
                        x += chr+10;
                    } else if (chr >= 'a' && chr <= 'f') {
                        chr -= 'a';
                        x += chr+10;
                    } else {
                        return false;
                    }
                }
                mEncode2[ii] = x;
            }
            for(int ii=0; ii<mEncode2.length; ii++){
                if(mEncode2[ii] != mEncode[ii]){
                    return false;
                }
            }

            s = rcvStr.substring(rcvStr.indexOf(",") + 1, rcvStr.indexOf("]"));
            int[] mDecode = new int[4];

            for(int ii=0; ii < 4; ii++){
                int x = 0;
                for(int jj=0; jj<2; jj++) {
                    x = x << 4;
                    int chr = s.charAt(2*ii+jj);
                    if (chr >= '0' && chr <= '9') {
                        chr -= '0';
                        x += chr;
                    } else if (chr >= 'A' && chr <= 'F') {
                        chr -= 'A';
                        x += chr+10;
                    } else if (chr >= 'a' && chr <= 'f') {
                        chr -= 'a';
                        x += chr+10;
                    } else {
                        return false;
                    }
                }
                mDecode[ii] = x;
            }
            for(int ii=0; ii < 4; ii++){
                mDecode[ii] = mDecode[ii] ^ mConfuse[ii];
            }

            timeOutCnt = 5;
            // The decoded bytes are sent back as two-digit lowercase hex.
            cmdStr = String.format("CERT2 %02x%02x%02x%02x\r\n", mDecode[0], mDecode[1], mDecode[2], mDecode[3]);
            Arrays.fill(queryResultBuffer, (byte)0);
            queryResultBufferCnt = 0;
            this.write(cmdStr, "GBK");
            do{
                rcvStr = new String(queryResultBuffer);
                if(rcvStr.contains("[")  && rcvStr.contains("\r\n")){
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }while((--timeOutCnt > 0));
            if(rcvStr.contains("[")  && rcvStr.contains("\r\n")) {
                // "FAIL" anywhere in the buffer text counts as a rejection.
                if (rcvStr.contains("FAIL")) {
                    return false;
                } else {
                    return true;
                }
            }else {
                return false;
            }

        }else {
            return false;
        }
    }

    @Override
    public String getFirmwareVersion() {

        int timeOut = 5;
        String strVersion = "";
        Arrays.fill(queryResultBuffer, (byte)0);
        queryResultBufferCnt = 0;
        this.write("OUT \"Ver=\";_VERSION$\r\n", "GBK");
        String rcvStr;
        do{
            rcvStr = new String(queryResultBuffer);
            if(rcvStr.contains("Ver=") && rcvStr.contains("\r\n")){
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }while((--timeOut > 0));
        if(rcvStr.contains("Ver=") && rcvStr.contains("\r\n")){
            int x = rcvStr.indexOf("Ver=") + "Ver=".length();
            int y = rcvStr.indexOf("\r\n", x);
            strVersion = rcvStr.substring(x, y);
            Log.d(tag, "getPrinterVersion: " + strVersion);
        }

        return strVersion;
    }

    @Override
    public void updateFirmware(File file, IUpdateProgress iUpdateProgress){
        boolean hasExc = false;
        InputStream inputStream = null;
        try {
            byte[] buffer = new byte[4096];
            int n = 0;
            inputStream = new FileInputStream(file);
            while (-1 != (n = inputStream.read(buffer))) {
                if (!this.write(buffer, 0, n)) {
                    hasExc = true;
                    break;
                }
            }
        } catch (Exception e) {
            hasExc = true;
            e.printStackTrace();
        }

        if(hasExc){
            iUpdateProgress.onFail();
        }else {
            iUpdateProgress.onProgress(1);
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the bitmap on the printer as "<id>.BMP" with its byte length in the header, followed
     * by the raw bytes; drawDownloadedBitmap prints it later under the same name.
     */
    public void downloadBitmap(Bitmap bitmap, int id){
        String idString = String.valueOf(id) + ".BMP";
        byte[] rst = BmpUtil.changeToMonochromeBitmap(bitmap, false);
        write("DOWNLOAD F,\""+ idString +"\","+ rst.length +",");
        write(rst);
    }

    public List<String> getBitmapList() {
        List<String> urlList = new LinkedList<>();
        Arrays.fill(queryResultBuffer, (byte)0);
        queryResultBufferCnt = 0;
        // FILELIST is wrapped between two marker lines so the code can tell when the whole listing
        // has arrived.
        this.write("OUT \"STARTFILES\"\r\nFILELIST\r\nOUT \"ENDFILES\"\r\n", "GBK");
        int timeOutCnt = 5;
        String rcvStr;
        do{
            rcvStr = new String(queryResultBuffer);
            if(rcvStr.contains("STARTFILES")  && rcvStr.contains("ENDFILES")){
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }while((--timeOutCnt > 0));
        if(rcvStr.contains("STARTFILES")  && rcvStr.contains("ENDFILES")){
            // Names are taken from the section between "FLASH:" and "CARD:", split on CRLF, and
            // only entries ending in ".BMP" are kept; on timeout the list is empty.
            int x = rcvStr.indexOf("FLASH:");
            String strFlash = "FLASH:";
            String strCard = "CARD:";
            x = x + strFlash.length();
            int y = rcvStr.indexOf(strCard, x);
            String strFiles = rcvStr.substring(x, y);
            String[] files = strFiles.split("\r\n");
            for(String str:files){
                if(str.endsWith(".BMP")){
                    urlList.add(str);
                }
            }
        }
        return urlList;
    }

    public void drawDownloadedBitmap(int id, int x, int y) {
        String idString = String.valueOf(id) + ".BMP";
        // x and y are scaled, and the name matches the one downloadBitmap gives the same id.
        this.write("PUTBMP "+ (int)(x/rate) +"," + (int)(y/rate) +",\""+ idString +"\"\r\n");
    }
}
