/*
 * Builds a label as lines of text commands and writes them through the inherited write methods to
 * the printer behind a Bluetooth socket. setPage must come first: it opens the page with its
 * height and width and stores the orientation that print later reads. Each draw method then adds
 * one command or a few, turning sizes, rotations and type codes into command words, numbers and
 * coordinate shifts. print closes the page, sends the print command, and reads the printer's reply
 * to pass a success or failure to the listener.
 */
package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;

public class HprtPrinter extends AbsPrinter {
    /**
     * Set only by setPage and read only by print; 1 selects POPRINT, and any other value selects
     * PRINT.
     */
    protected int mOrientation;

    public HprtPrinter(BluetoothSocket btsocket) {
        super(btsocket);
    }

    @Override
    public void setPage(int width, int height, int orientation) {
        // Only stored here; print uses it, so it must be set before print is called.
        mOrientation = orientation;
        write("! 0 200 200 " + height + " 1\r\n");
        write("PW " + width + "\r\n");
        // Raw bytes sent after the width line, not as a text command.
        byte[] setCount = new byte[] { 0x1b, 0x1b, 0x31, (byte) 0x01,
                (byte) 0x0D, (byte) 0x0A };
        write(setCount);
    }

    @Override
    public void drawText(String text, int x, int y, int width, int size,
                         int type, int rotate) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String typeCommand = CommonCommand.TEXT;
        // A rotation other than 0, 90, 180 or 270 keeps the unrotated TEXT command.
        switch (rotate) {
            case 0:
                typeCommand = CommonCommand.TEXT;
                break;
            case 90:
                typeCommand = CommonCommand.TEXT90;
                break;
            case 180:
                typeCommand = CommonCommand.TEXT180;
                break;
            case 270:
                typeCommand = CommonCommand.TEXT270;
                break;
        }
        // type 0 Regular ; 1 Bold
        boolean isBold = (type & 0x01) == 1;
        String fontnumber;
        int magnification;
        // Each size maps to a font number and a whole-number scale, so 40 gives font "3" at scale
        // 2, the same font that size 20 uses at scale 1. A size not listed falls back to the
        // settings for 16.
        switch (size) {
            case 16:
                fontnumber = "55";
                magnification = 1;
                break;
            case 20:
                fontnumber = "3";
                magnification = 1;
                break;
            case 24:
                fontnumber = "8";
                magnification = 1;
                break;
            case 28:
                fontnumber = "7";
                magnification = 1;
                break;
            case 32:
                fontnumber = "4";
                magnification = 1;
                break;
            case 40:
                fontnumber = "3";
                magnification = 2;
                break;
            case 48:
                fontnumber = "8";
                magnification = 2;
                break;
            case 56:
                fontnumber = "7";
                magnification = 2;
                break;
            case 64:
                fontnumber = "4";
                magnification = 2;
                break;
            case 72:
                fontnumber = "8";
                magnification = 3;
                break;
            case 84:
                fontnumber = "7";
                magnification = 3;
                break;
            case 96:
                fontnumber = "4";
                magnification = 3;
                break;
            default:
                fontnumber = "55";
                magnification = 1;
                break;
        }
        try {
            if (isBold) {
                setBold("1");
            }
            // The same scale is applied on both axes for this one text line.
            setMag(String.valueOf(magnification),
                    String.valueOf(magnification));
            write(typeCommand + " " + fontnumber + " 0 " + x + " " + y + " "
                    + text + "\r\n");
            // Scale and bold are reset after the text so the next command is not printed enlarged
            // or bold.
            setMag("1", "1");
            if (isBold) {
                setBold("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawLine(int type, int x, int y, int x_end, int y_end,
                         int width) {
        try {
            doLine(x, y, x_end, y_end, width);
            // Any non-zero type also inverts a band around the line.
            if (type != 0) {
                inverseLine(x, y, x_end, y_end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLine(int x, int y, int x_end, int y_end, int width) {
        write("LINE " + x + " " + y + " " + x_end + " " + y_end + " " + width
                + "\r\n");
    }

    private void inverseLine(int x, int y, int x_end, int y_end) {
        // The ends are sorted first, so the band comes out the same whichever end is given first.
        int minx = x < x_end ? x : x_end;
        int maxx = x > x_end ? x : x_end;
        int miny = y < y_end ? y : y_end;
        int maxy = y > y_end ? y : y_end;
        String string = "INVERSE-LINE " + "" + (minx - 10 < 0 ? 0 : minx - 10)
                + " " + "" + (miny - 10 < 0 ? 0 : miny - 10) + " " + ""
                + (maxx + 10) + " " + "" + (miny - 10 < 0 ? 0 : miny - 10) + " "
                + "" + (maxy - miny + 20) + "\r\n";
        write(string);
    }

    @Override
    public void drawDashLine(int type, int x, int y, int x_end, int y_end,
                             int line_width, int space_width, int width) {
    }

    @Override
    public void drawBarCode(String text, int x, int y, int height, int width,
                            int type, int rotate) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            int barcodeWidth = ParseXml.getBarcodeWidth(text, width);
            String typeCommand = CommonCommand.BARCODE;
            switch (rotate) {
                case 0:
                    typeCommand = CommonCommand.BARCODE;
                    break;
                case 90:
                    typeCommand = CommonCommand.VBARCODE;
                    break;
                case 180:
                    typeCommand = CommonCommand.BARCODE;
                    // For 180 the anchor moves back by the barcode's width and height. For example
                    // x=300, y=200, height=80 and a width of 150 become x=150, y=120.
                    x = x - barcodeWidth;
                    y = y - height;
                    break;
                case 270:
                    typeCommand = CommonCommand.VBARCODE;
                    // For 270 the vertical command is used, x moves back by the height and y moves
                    // forward by the barcode's width.
                    x = x - height;
                    y = y + barcodeWidth;
                    break;
            }
            String heightQuality = "1";
            String types = CommonCommand.CODE128;
            // An unknown type code keeps CODE128.
            switch (type) {
                case 0:
                    types = CommonCommand.CODE128;
                    break;
                case 1:
                    types = CommonCommand.CODE39;
                    break;
                case 2:
                    types = CommonCommand.CODE93;
                    break;
                case 3:
                    types = CommonCommand.CODABAR;
                    break;
                case 4:
                    types = CommonCommand.EAN8;
                    break;
                case 5:
                    types = CommonCommand.EAN13;
                    break;
                case 6:
                    types = CommonCommand.UPCA;
                    break;
                case 7:
                    types = CommonCommand.UPCE;
                    break;
                case 8:
                    types = CommonCommand.I2OF5;
                    break;
            }
            // The width parameter, not barcodeWidth, is written as the bar width; barcodeWidth is
            // used only to shift the anchor.
            write(typeCommand + " " + types + " " + width + " " + heightQuality
                    + " " + height + " " + x + " " + y + " " + text + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void drawRect(int type, int x, int y, int x_end, int y_end, int width) {
        write("BOX " + x + " " + y + " " + x_end + " " + y_end + " " + width
                + "\r\n");
    }

    @Override
    public void drawRectFill(int type, int x, int y, int x_end, int y_end) {
        doLine(x, y, x_end, y, y_end - y);
        if (type != 0) {
            inverseRect(x, y, x_end, y_end);
        }
    }

    private void inverseRect(int x, int y, int x_end, int y_end) {
        String string = "INVERSE-LINE " + "" + (x - 10 < 0 ? 0 : x - 10) + " "
                + "" + (y - 10 < 0 ? 0 : y - 10) + " " + "" + (x_end + 10)
                + " " + "" + (y - 10 < 0 ? 0 : y - 10) + " " + "" + (y_end - y + 20)
                + "\r\n";
        write(string);
    }

    @Override
    public void drawQRCode(String text, int x, int y, int width, int type,
                           int level, int rotate) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A width below 1 draws nothing.
        if (width < 1) {
            return;
        }
        String typeCommand = CommonCommand.BARCODE;
        int qrw = ParseXml.getQrcodeWidth(text, width);
        switch (rotate) {
            case 0:
                typeCommand = CommonCommand.BARCODE;
                break;
            case 90:
                typeCommand = CommonCommand.VBARCODE;
                break;
            case 180:
                typeCommand = CommonCommand.BARCODE;
                // For 180 the anchor moves back by the computed QR size on both axes; for 270 x
                // moves back and y moves forward by that size.
                x = x - qrw;
                y = y - qrw;
                break;
            case 270:
                typeCommand = CommonCommand.VBARCODE;
                x = x - qrw;
                y = y + qrw;
                break;
        }
        // level
        String levels = "H";
        // Levels 0, 1 and 2 give L, M and Q; any other value gives H.
        switch (level) {
            case 0:
                levels = "L";
                break;
            case 1:
                levels = "M";
                break;
            case 2:
                levels = "Q";
                break;
            default:
                levels = "H";
                break;
        }
        // The QR block spans three lines: the header, the level followed by the data, and ENDQR.
        // All three are encoded in gb2312 so non-ASCII data reaches the printer as those bytes.
        write(typeCommand + " QR " + x + " " + y + " " + "M 2 U " + width
                + "\r\n" + levels + "MA," + text + "\r\n" + "ENDQR" + "\r\n",
                "gb2312");
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        // Width is counted in bytes of 8 pixels, rounded up, so a 100-pixel-wide bitmap gives 13.
        int width = bitmap.getWidth() % 8 == 0 ? bitmap.getWidth() / 8
                : bitmap.getWidth() / 8 + 1;
        int height = bitmap.getHeight();
        // image too large for the CG command
        if (width > 999 | height > 65535) {
            return;
        }
        byte[] bytes = ImageUtils.getCompressedBinaryzationBytes(bitmap, true);
        // The header, the packed pixel bytes and the closing line break are written in order;
        // writing the image bytes alone would not form a complete command.
        write("CG " + width + " " + height + " " + x + " " + y + " ", "gb2312");
        write(bytes);
        write("\r\n", "gb2312");
    }

    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        // The bitmap is scaled to the requested size first, and the byte-width limit is then
        // checked on the scaled image.
        bitmap = ImageUtils.resizeImage(bitmap, width, height);
        drawImage(bitmap, x, y);
    }

    @Override
    public void feedToNextLabel() {
        // Sends FORM only, without any print command.
        write("FORM\r\n");
    }

    @Override
    public void print() {
        // FORM is always sent before the print command.
        write("FORM\r\n", "gb2312");
        String orient = "PRINT\r\n";
        switch (mOrientation) {
            case 0:
                orient = "PRINT\r\n";
                break;
            case 1:
                orient = "POPRINT\r\n";
                break;
            case 2:
                orient = "PRINT\r\n";
                break;
            case 3:
                orient = "PRINT\r\n";
                break;
        }
        write(orient);
        // The reply is read only after the print command has been sent.
        callbackProcess();
    }

    private void callbackProcess() {
        try {
            if (mPrintListener == null) {
                // not need to callback
                return;
            }
            // An empty reply and a reply containing "OK" are both reported as success.
            byte[] data = read(5);
            if (CollectionUtils.isEmpty(data)) {
                mPrintListener.onPrintSuccess();
                // response empty
                return;
            }
            String msg = new String(data);
            if (msg.contains("OK")) {
                mPrintListener.onPrintSuccess();
                return;
            }
            // the status byte follows the last "CC" byte; each byte takes 3 hex chars
            String hex = bytetohex(data);
            // Each byte becomes two hex digits and a space, so a match starts at 3k and marks byte
            // k; the status is the byte after it. For example {0x41, 0xCC, 0x02} gives "41 CC 02
            // ", index 3 and status 0x02, which leads to onPrintFail(2).
            int index = hex.lastIndexOf("CC");
            if (index != -1) {
                try {
                    byte status = data[index / 3 + 1];
                    if (status == 0x0) {
                        mPrintListener.onPrintSuccess();
                    } else {
                        mPrintListener.onPrintFail(status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPrintListener.onPrintSuccess();
                }
            } else {
                mPrintListener.onPrintSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte is written as two upper-case hex digits followed by a space, including after the
     * last byte.
     */
    public static String bytetohex(byte[] bytes) {
        StringBuilder b = new StringBuilder(bytes.length);
        for (byte temp : bytes) {
            b.append(String.format("%02X ", temp));
        }
        return b.toString();
    }

}
