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
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HprtBig300Printer extends AbsPrinter {

  public HprtBig300Printer(BluetoothSocket socket) {
    super(socket);
  }

  @Override
  public boolean init() {
    return true;
  }

  protected int mOrientation;
  private final String SN_HEAD = "";

  private final String VERSION_HEAD = "";

  private final String AandID_HEAD = "";

  private final String BandID_HEAD = "";

  private final String PrinterStatus_HEAD = "";

  private final String BitmapList_HEAD = "";
  private final String BitmapDownload_HEAD = "";

  private float rate = 1.2f;

  private float print_rate = 60;

  int number = 0;
  public boolean isOK = true;
  public boolean isFrist = true;
  private float offect = 0;
  private String TAG = "PrinterManager";

  int STYLE_NO = 0;
  int STYLE_BOLD = 1;
  int STYLE_ITALIC = 2;
  int STYLE_UNDERLINE = 4;
  int CNC_BLUETOOTH_PRINT_COLOR_BLACK = 0;
  int CNC_BLUETOOTH_PRINT_COLOR_WHITE = 1;

  @Override
  public void setPage(int w, int h, int orientation) {
    int ww = (int) (w / rate);
    int hh = (int) (h / rate);
    this.mOrientation = orientation;
    write(hh + " 1\r\n");
    write((print_rate == 60 ? 576 : ww) + "\r\n");
  }

  @Override
  public void setPrintConfig(PrinterConfig printConfig) {
    super.setPrintConfig(printConfig);
    if (printConfig == null) {
      return;
    }
    switch (printConfig.templateType) {
      case 0:
        print_rate = 40;
        break;
      case 1:
        print_rate = 60;
        break;
      case 2:
        print_rate = 72;
        break;
      default:
        break;
    }
    rate = 72 / print_rate;
    scale_64_60 = printConfig.scale_64_60;
    scale_72_40 = printConfig.scale_72_40;
    scale_72_60 = printConfig.scale_72_60;
    scale_72_80 = printConfig.scale_72_80;
  }

  @Override
  public void drawText(String text, int x, int y, int lineWidth, int fontsize, int style, int rotate) {
    if (TextUtils.isEmpty(text)) return;
    if (text.startsWith("")) {
      drawTextCenter(text, x, y, lineWidth, fontsize, style, rotate, getScale(fontsize));
      return;
    }
    if (text.startsWith("")) {
      drawTextCenter(text, x, y, lineWidth, fontsize, style, rotate, (byte) 4);
      return;
    }
    boolean usePlaceholderScale = false;
    byte placeholderScale = 1;
    if (text.startsWith("")) {
      text = text.replace("", "");
      if (isWid40()) {
        drawTextCenter(text, x, y, lineWidth, fontsize, style, rotate, getScale(fontsize));
        return;
      }
    } else if (text.startsWith("")) {
      text = text.replace("", "");
      if (isWid40()) {
        drawTextCenter(text, x, y, lineWidth, 72, style, rotate, getScale(72));
        return;
      }
      fontsize = 72;
    } else if (PlaceholderUtil.isContainSLPlaceholder(text)) {
      String slPlaceholder = PlaceholderUtil.getSLPlaceholder(text);
      text = text.replace(slPlaceholder, "");
      placeholderScale = Byte.parseByte(PlaceholderUtil.getScaleFromSLPlaceHolder(slPlaceholder));
      usePlaceholderScale = true;
      fontsize = 72;
    } else if (PlaceholderUtil.isContainSCPlaceholder(text)) {
      String sCPlaceholder = PlaceholderUtil.getSCPlaceholder(text);
      drawTextCenter(text.replace(sCPlaceholder, ""), x, y, lineWidth, 72, style, rotate,
          Byte.parseByte(PlaceholderUtil.getScaleFromSCPlaceHolder(sCPlaceholder)));
      return;
    }
    int xx = (int) (x / rate);
    int yy = (int) (y / rate);
    boolean isBold = (style & 1) == 1;
    try {
      if (isBold) setBold("1");
      byte scale = usePlaceholderScale ? placeholderScale : getScale(fontsize);
      String cmd = getDrawTextCmd(text, xx, yy, fontsize, rotate, false);
      setMag(String.valueOf(scale), String.valueOf(scale));
      write(cmd);
      setMag("1", "1");
      if (isBold) setBold("0");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void drawTextCenter(String text, int x, int y, int lineWidth, int fontsize, int style, int rotate, byte scale) {
    int xx = (int) (x / rate);
    int yy = (int) (y / rate);
    if (TextUtils.isEmpty(text)) return;
    fontsize = (text.startsWith("") && text.length() > 8) ? 64 : fontsize;
    text = text.replace("", "");
    text = text.replace("", "");
    boolean isBold = (style & 1) == 1;
    try {
      if (isBold) setBold("1");
      setMag(String.valueOf(scale), String.valueOf(scale));
      write("CENTER " + print_rate * 8 + "\r\n");
      String cmd = getDrawTextCmd(text, xx, yy, fontsize, rotate, true);
      write(cmd);
      setMag("1", "1");
      if (isBold) setBold("0");
      write("LEFT\r\n");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private byte scale_64_60 = 4;
  private byte scale_72_40 = 5;
  private byte scale_72_60 = 6;
  private byte scale_72_80 = 3;

  private byte getScale(int fontSize) {
    byte scale = 1;
    switch (fontSize) {
      case 96:
        scale = 6;
        break;
      case 84:
        scale = 3;
        break;
      case 72:
        scale = isWid40() ? scale_72_40 : scale_72_60;
        if (isWid80()) {
          scale = scale_72_80;
        }
        break;
      case 64:
        scale = 4;
        break;
      case 56:
      case 48:
      case 40:
      case 32:
        scale = 2;
        break;
      case 28:
      case 24:
      case 20:
      case 16:
      default:
        break;
    }
    return scale;
  }

  private String getDrawTextCmd(String text, int x, int y, int fontsize, int rotate, boolean isCenter) {
    String xPattern = CommonCommand.TEXT;
    switch (rotate) {
      case 90:
        xPattern = CommonCommand.TEXT90;
        break;
      case 180:
        xPattern = CommonCommand.TEXT180;
        break;
      case 270:
        xPattern = CommonCommand.TEXT270;
        break;
      case 0:
      default:
        xPattern = CommonCommand.TEXT;
        break;
    }
    String font = "55";
    switch (fontsize) {
      case 16:
        font = "55";
        break;
      case 20:
        font = "3";
        break;
      case 24:
        font = "8";
        break;
      case 28:
        font = "7";
        break;
      case 32:
        font = "55";
        break;
      case 40:
        font = "3";
        break;
      case 48:
        font = "8";
        break;
      case 56:
        font = "7";
        break;
      case 64:
        font = "55";
        break;
      case 72:
        font = "8";
        break;
      case 84:
        font = "7";
        break;
      case 96:
        font = "55";
        break;
    }
    return xPattern + " " + font + " 0 " + (isCenter ? "0" : String.valueOf(x)) + " " + y + " " + text + "\r\n";
  }

  @Override
  public void drawLine(int style, int x1, int y1, int x2, int y2, int lineWidth) {
    int xx1 = (int) (x1 / rate);
    int yy1 = (int) (y1 / rate);
    int xx2 = (int) (x2 / rate);
    int yy2 = (int) (y2 / rate);
    try {
      doLine(xx1, yy1, xx2, yy2, lineWidth);
      if (style != 0) inverseLine(xx1, yy1, xx2, yy2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void doLine(int xx1, int yy1, int xx2, int yy2, int lineWidth) {
    String cmd = "LINE" + " " + xx1 + " " + yy1 + " " + xx2 + " " + yy2 + " " + lineWidth + "\r\n";
    write(cmd);
  }

  private void inverseLine(int x1, int y1, int x2, int y2) {
    int left = x1 < x2 ? x1 : x2;
    int top = y1 < y2 ? y1 : y2;
    int x1_Off = left - 10;
    int y1_Off = top - 10;
    int w = (x1 <= x2 ? x2 : x1) + 10;
    int h = (y1 <= y2 ? y2 : y1) - top + 20;
    String cmd = "INVERSE-LINE" + " "
        + (x1_Off < 0 ? 0 : x1_Off) + " " + (y1_Off < 0 ? 0 : y1_Off) + " "
        + w + " " + (y1_Off < 0 ? 0 : y1_Off) + " " // 对线段的包围盒CLIP
        + h + "\r\n";
    write(cmd);
  }

  @Override
  public void drawBarCode(String content, int x, int y, int height, int width, int type, int rotate) {
    if (!TextUtils.isEmpty(content) && content.startsWith("")) {
      drawBarCodeCenter(content.replace("", ""),
          x, y, height, width, type, rotate);
      return;
    }
    String typeName = CommonCommand.CODE128;
    String pattern = CommonCommand.BARCODE;
    int xx = (int) (x / rate);
    int yy = (int) (y / rate);
    int hh = (int) (height / rate);
    int ww = (int) (width / rate);
    if (TextUtils.isEmpty(content)) {
      return;
    }
    try {
      int barCodeWidth = ParseXml.getBarcodeWidth(content, ww);
      switch (rotate) {
        case 90:
          pattern = CommonCommand.VBARCODE;
          break;
        case 180:
          pattern = CommonCommand.BARCODE;
          xx = xx - barCodeWidth;
          yy = yy - hh;
          break;
        case 270:
          pattern = CommonCommand.VBARCODE;
          xx = xx - hh;
          yy = yy + barCodeWidth;
          break;
        case 0:
        default:
          pattern = CommonCommand.BARCODE;
          break;
      }
      switch (type) { // 1-8
        case 1:
          typeName = CommonCommand.CODE39;
          break;
        case 2:
          typeName = CommonCommand.CODE93;
          break;
        case 3:
          typeName = CommonCommand.CODABAR;
          break;
        case 4:
          typeName = CommonCommand.EAN8;
          break;
        case 5:
          typeName = CommonCommand.EAN13;
          break;
        case 6:
          typeName = CommonCommand.UPCA;
          break;
        case 7:
          typeName = CommonCommand.UPCE;
          break;
        case 8:
          typeName = CommonCommand.I2OF5;
          break;
        case 0:
        default:
          typeName = CommonCommand.CODE128;
          break;
      }
      String cmd = pattern + " " + typeName + " " + ww + " " + "1" + " " + hh + " " + xx + " " + yy + " " + content + "\r\n";
      write(cmd);
    } catch (Exception e) {
    }
  }

  public void drawBarCodeCenter(String content, int x, int y, int height, int width, int type,
                                int rotate) {
    String typeName = CommonCommand.CODE128;
    String pattern = CommonCommand.BARCODE;
    int yy = (int) (y / rate);
    int hh = (int) (height / rate);
    int ww = (int) (width / rate);
    if (TextUtils.isEmpty(content)) {
      return;
    }
    try {
      int barCodeWidth = ParseXml.getBarcodeWidth(content, ww);

      switch (rotate) {
        case 90:
          pattern = CommonCommand.VBARCODE;
          break;
        case 180:
          pattern = CommonCommand.BARCODE;
          yy = yy - hh;
          break;
        case 270:
          pattern = CommonCommand.VBARCODE;
          yy = yy + barCodeWidth;
          break;
        case 0:
        default:
          pattern = CommonCommand.BARCODE;
          break;
      }
      switch (type) { // 1-8
        case 1:
          typeName = CommonCommand.CODE39;
          break;
        case 2:
          typeName = CommonCommand.CODE93;
          break;
        case 3:
          typeName = CommonCommand.CODABAR;
          break;
        case 4:
          typeName = CommonCommand.EAN8;
          break;
        case 5:
          typeName = CommonCommand.EAN13;
          break;
        case 6:
          typeName = CommonCommand.UPCA;
          break;
        case 7:
          typeName = CommonCommand.UPCE;
          break;
        case 8:
          typeName = CommonCommand.I2OF5;
          break;
        case 0:
        default:
          typeName = CommonCommand.CODE128;
          break;
      }
      write("CENTER " + print_rate * 8 + "\r\n");
      String cmd = pattern + " " + typeName + " "
          + ww + " "
          + "1" + " "
          + hh + " "
          + "0" + " "
          + yy + " "
          + content + "\r\n";
      write(cmd);
      write("LEFT\r\n");
    } catch (Exception e) {
    }
  }

  @Override
  public void drawRect(int type, int x1, int y1, int x2, int y2, int thickness) {
    String pattern = "BOX".intern();
    int xx1 = (int) (x1 / rate);
    int yy1 = (int) (y1 / rate);
    int xx2 = (int) (x2 / rate);
    int yy2 = (int) (y2 / rate);
    int th = (int) (thickness / rate);
    String cmd = pattern + " " + xx1 + " " + yy1 + " " + xx2 + " " + yy2 + " " + th + "\r\n";
    write(cmd);
  }

  @Override
  public void drawRectFill(int style, int x1, int y1, int x2, int y2) {
    x1 = (int) (x1 / rate);
    y1 = (int) (y1 / rate);
    x2 = (int) (x2 / rate);
    y2 = (int) (y2 / rate);
    doLine(x1, y1, x2, y1, y2 - y1);
    if (style != 0) {
      inverseRect(x1, y1, x2, y2);
    }
  }

  private void inverseRect(int x1, int y1, int x2, int y2) {
    int neg = 10;
    int height = y2 - y1 + 2 * neg;
    x1 = x1 - neg < 0 ? 0 : x1 - neg;
    y1 = y1 - neg < 0 ? 0 : y1 - neg;
    x2 = x2 + neg;
    String cmd = "INVERSE-LINE" + " " //
        + x1 + " " + y1 + " " //
        + x2 + " " + y1 + " " // 对线段的包围盒CLIP
        + height + "\r\n";
    write(cmd);
  }

  @Override
  public void drawQRCode(String content, int x, int y, int size, int margin, int errorCorrectionLevel, int rotate) {
    String pattern = CommonCommand.BARCODE;
    int xx = (int) (x / rate);
    int yy = (int) (y / rate);
    int mm = (int) (size / rate);
    if (TextUtils.isEmpty(content) || mm < 1) {
      return;
    }
    int qrWidth = ParseXml.getQrcodeWidth(content, mm);

    String correct = "";
    switch (errorCorrectionLevel) {
      case 0:
        correct = "";
        break;
      case 1:
        correct = "";
        break;
      case 2:
        correct = "";
        break;
      default:
        correct = "";
        break;
    }
    switch (rotate) {
      case 90:
        pattern = CommonCommand.VBARCODE;
        break;
      case 180:
        pattern = CommonCommand.BARCODE;
        xx = xx - qrWidth;
        yy = yy - qrWidth;
        break;
      case 270:
        pattern = CommonCommand.VBARCODE;
        xx = xx - qrWidth;
        yy = yy + qrWidth;
        break;
      case 0:
      default:
        pattern = CommonCommand.BARCODE;
        break;
    }
    String cmd = pattern
        + "" + xx + " " + yy
        + "" + mm + "\r\n";
    cmd += correct;
    cmd += "";
    cmd += content;
    cmd += "";
    write(cmd, "");
  }

  @Override
  public void drawImage(android.graphics.Bitmap image, int x, int y) {
    int xx = (int) (x / rate);
    int yy = (int) (y / rate);
    int w = image.getWidth();
    int h = image.getHeight();
    image = ImageUtils.resizeImage(image, (int) (w / rate), (int) (h / rate));
    int width = image.getWidth() % 8 == 0 ? image.getWidth() / 8 : image.getWidth() / 8 + 1;
    int height = image.getHeight();
    if (width > 999 | height > 65535) return;
    byte[] bytes = ImageUtils.getCompressedBinaryzationBytes(image, true);
    write("" + width + " " + height + " " + xx + " " + yy + " ", "");
    write(bytes);
    write("\r\n", "");
  }

  @Override
  public void drawImage(android.graphics.Bitmap image, int x, int y, int targetWidth, int targetHeight) {
    image = ImageUtils.resizeImage(image, targetWidth, targetHeight);
    drawImage(image, x, y);
  }

  @Override
  public void feedToNextLabel() {
    write("FORM" + "\r\n");
  }

  @Override
  public void print() {
    write(new byte[]{});
    write("FORM" + "\r\n", "");
    String orientationCmd = "PRINT\r\n";
    switch (mOrientation) {
      case 0:
        orientationCmd = "PRINT\r\n";
        break;
      case 1:
        orientationCmd = "POPRINT\r\n";
        break;
      case 2:
        orientationCmd = "PRINT\r\n";
        break;
      case 3:
        orientationCmd = "PRINT\r\n";
        break;
      default:
        orientationCmd = "PRINT\r\n";
        break;
    }
    boolean result = write(orientationCmd);
    if (mPrintListener != null) {
      if (result) mPrintListener.onPrintSuccess();
      else mPrintListener.onPrintFail(-1);
    }
  }

  @Override
  public void print(int contentId) {
    byte[] bytes = setIntToByte4(contentId);
    write(new byte[]{});
    write(bytes);
    write("FORM" + "\r\n", "");
    String orientationCmd = "PRINT\r\n";
    switch (mOrientation) {
      case 0:
        orientationCmd = "PRINT\r\n";
        break;
      case 1:
        orientationCmd = "POPRINT\r\n";
        break;
      case 2:
        orientationCmd = "PRINT\r\n";
        break;
      case 3:
        orientationCmd = "PRINT\r\n";
        break;
      default:
        orientationCmd = "PRINT\r\n";
        break;
    }
    write(orientationCmd);
  }

  @Override
  public void setPrintListener(PrintListener printListener) {
    if (printListener == null) return;
    this.mPrintListener = printListener;
    isOK = true;
    int[] counts = {20};
    new Thread() {
      @Override
      public void run() {
        super.run();
        while (counts[0] > 0) {
          byte[] data = read(5);
          if (CollectionUtils.isEmpty(data)) {
            counts[0]--;
            continue;
          }
          String s = bytetohex(data);
          Log.d(TAG, "PrintListener: " + s);
          int index = s.lastIndexOf("CC");
          if (index == -1) {
            counts[0]--;
            continue;
          }
          index = index / 3;
          if (index + 10 <= data.length - 1) {
            byte tmpFlag = data[index + 1];
            int printId =
                data[index + 2] & 0x000000FF
                    | ((data[index + 3] << 8) & 0x0000FF00)
                    | ((data[index + 4] << 16) & 0x00FF0000)
                    | ((data[index + 5] << 24) & 0xFF000000);
            int length = data[index + 6] & 0x000000FF
                | ((data[index + 7] << 8) & 0x0000FF00);
            Log.d(TAG, "len: " + length);
            int time =
                data[index + 8] & 0x000000FF | ((data[index + 9] << 8) & 0x0000FF00);
            Log.d(TAG, "time:" + time);
            int bitmapID =
                data[index + 10] & 0x000000FF;
            Log.d(TAG, "bitmapID: " + bitmapID);
            if (mPrintListener != null) {
              JSONObject jsonObject = new JSONObject();
              jsonObject.put("printLength", length);
              jsonObject.put("printTime", time);
              jsonObject.put("savedBitmapId", bitmapID);
              jsonObject.put("printResult", (int) tmpFlag);
              jsonObject.put("printId", printId);
              mPrintListener.onGetMessage(printId, tmpFlag, jsonObject.toJSONString());
            }
            break;
          } else if (index + 5 > data.length - 1) {
            // 没有获取到结果，默认成功
            if (mPrintListener != null) {
              mPrintListener.onGetMessage(0, 0, "");
            }
            break;
          } else {
            byte tmpFlag = data[index + 1];
            int code =
                (data[index + 2] & 0x000000FF
                    | ((data[index + 3] << 8) & 0x0000FF00)
                    | ((data[index + 4] << 16) & 0x00FF0000)
                    | ((data[index + 5] << 24) & 0xFF000000));
            if (mPrintListener != null) {
              mPrintListener.onGetMessage(code, tmpFlag, "");
            }
            break;
          }
        }
        if (counts[0] == 0) {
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
      }
    }.start();
  }

  private byte[] setIntToByte(int i) {
    byte[] bs = new byte[2];
    bs[0] = (byte) (0xFF & i);
    bs[1] = (byte) (0xFF & (i >> 8));
    return bs;
  }

  private byte[] setIntToByte4(int i) {
    return new byte[]{};
  }

  /**
   * 设置打印区域
   */
  private void setXY(int xx, int yy) {
    byte[] cmd = new byte[4];
    byte[] x = setIntToByte(xx);
    byte[] y = setIntToByte(yy);
    cmd[0] = 0x1B;
    cmd[1] = 0x24;
    cmd[2] = x[0];
    cmd[3] = x[1];
    write(cmd);
    cmd[0] = 0x1D;
    cmd[2] = y[0];
    cmd[3] = y[1];
    write(cmd);
  }

  private void setRotation(int rotate) {
    byte[] cmd = {};
    if (rotate == 90) {
      cmd[2] = 0x01;
    } else if (rotate == 180) {
      cmd[2] = 0x02;
    } else if (rotate == 270) {
      cmd[2] = 0x03;
    }
    write(cmd);
  }

  public static String bytetohex(byte[] bs) {
    StringBuilder sb = new StringBuilder(bs.length);
    int len = bs.length;
    for (int j = 0; j < len; j++) {
      byte b = bs[j];
      String s = String.format("", b);
      sb.append(s);
    }
    return sb.toString();
  }

  public void printLogo(int x, int y, int mul) {
    if (mul > 1) {
      return;
    }
    int xx = (int) (x / rate);
    int yy = (int) (y / rate);
    setRotation(0);
    setXY(xx, yy);
    write(new byte[]{0x1D, 0x76, 0x70, (byte) mul});
  }

  public void sendUpdateToPrint(InputStream inputStream, final setOnProgress onProgress) {
    if (inputStream == null || onProgress == null) return;
    try {
      isOK = false;
      Thread.sleep(1 * 1000);
      byte[] inputBytes = InputStreamToByte(inputStream);
      List<byte[]> inputList = Tools.addBytesToList(inputBytes);
      int listNum = inputList.size();
      List<byte[]> samplesList = inputList;

      for (int i = 0; i < samplesList.size(); i++) {
        byte[] sendtemp = Tools.packPerBytes(samplesList, i);
        try {
          if (!write(sendtemp)) {
            onProgress.failure();
            return;
          }
          boolean waiting = true;
          int acknowledged = 0;
          while (waiting) {
            byte[] reply = read(8);
            if (reply == null || reply.length == 0) {
              if (!write(sendtemp)) {
                onProgress.failure();
                break;
              }
              while (waiting) {
                byte[] retryReply = read(8);
                if (retryReply == null || retryReply.length == 0) {
                  waiting = false;
                  acknowledged = 0;
                } else if (bytetohex(retryReply).contains("")) {
                  waiting = false;
                  acknowledged = 1;
                }
              }
            } else if (bytetohex(reply).contains("")) {
              waiting = false;
              acknowledged = 1;
            }
          }

          if (acknowledged == 0) {
            onProgress.failure();
            return;
          }
          onProgress.onProgress((i + 1) * 100 / listNum);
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
    byte[] imgdata = bytestream.toByteArray();
    bytestream.close();
    return imgdata;
  }

  public boolean setDownLoadLogo(Bitmap bit, int w, int h, int mul) {
    if (bit == null || mul > 1) {
      return false;
    }

    Bitmap bmp = ImageUtils.resizeImage(bit, (int) (w / rate), (int) (h / rate));
    byte[] bytes = ImageUtils.getCompressedBinaryzationBytes(bmp, true);
    if (bytes.length > 8192) {
      return false;
    }
    int width = bmp.getWidth() % 8 == 0 ? bmp.getWidth() / 8 : bmp.getWidth() / 8 + 1;
    byte[] nbytes = new byte[bytes.length + 8];
    nbytes[0] = 0x1D;
    nbytes[1] = 0x76;
    nbytes[2] = 0x64;
    nbytes[3] = (byte) mul;
    nbytes[4] = (byte) (width % 256);
    nbytes[5] = (byte) (width / 256);
    nbytes[6] = (byte) (bmp.getHeight() % 256);
    nbytes[7] = (byte) (bmp.getHeight() / 256);
    for (int i = 0; i < bytes.length; i++) {
      nbytes[i + 8] = bytes[i];
    }
    write(nbytes);
    return true;
  }

  @Override
  public void updateFirmware(File file, IUpdateProgress progress) {
    try {
      sendUpdateToPrint(new FileInputStream(file), new setOnProgress() {
        @Override
        public void onProgress(int percent) {
          if (progress != null) progress.onProgress(percent);
        }

        @Override
        public void failure() {
          if (progress != null) progress.onFail();
        }
      });
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public void setPrintDensity(int mul) {
    write(new byte[]{0x1D, 0x79, (byte) mul});
  }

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

  @Override
  public String getFirmwareVersion() {
    String version = "";
    try {
      isOK = false;
      Thread.sleep(1000);
      byte[] commandVersion = {};
      if (!write(commandVersion)) return version;
      byte[] bs = read(2);
      if (bs == null || bs.length == 0) {
        return version;
      }
      String read = bytetohex(bs);
      if (!read.startsWith("")) {
        bs = read(2);
        if (bs == null || bs.length == 0) {
          return version;
        }
        read = bytetohex(bs);
        if (!read.startsWith("")) {
          return version;
        }
      }
      read = new String(bs);
      read = read.substring(1, read.length() - 1);
      return read;
    } catch (Exception e) {
    } finally {
      isOK = true;
    }
    return version;
  }

  private boolean isWid40() {
    return mPrintConfig != null && mPrintConfig.templateType == 0;
  }

  private boolean isWid80() {
    return mPrintConfig != null && mPrintConfig.templateType == 2;
  }

  private static boolean authStatus = false;

  public int setCheck() {
    String id = getDeviceID();
    if (TextUtils.isEmpty(id) || id.length() != 32) {
      return CheckErrorCode.GET_SN_ERROR;
    }
    double d = Math.random() * 100 + 1;
    byte[] A = intTobyte((int) d);
    byte[] commandA = mergeBytes(CommandConfig.commandA, A);
    write(commandA);
    byte[] bs = read(3);
    if (CollectionUtils.isEmpty(bs)) {
      return CheckErrorCode.GET_A_ID_TIMEOUT;
    }
    String read = bytetohex(bs);
    String read_A = read.split("")[read.split("").length - 1];
    if (TextUtils.isEmpty(read_A)) {
      return CheckErrorCode.ANALYZE_A_ID_ERROR;
    }

    byte[] read_A_byte = HexToByte(read_A);
    if (read_A_byte == null || read_A_byte.length < 26) {
      return CheckErrorCode.ANALYZE_A_ID_ERROR;
    }
    byte[] s_A = new byte[16]; // A计算后的加密值
    byte[] s_B = new byte[4]; // 打印机的随机因子
    System.arraycopy(read_A_byte, 0, s_A, 0, s_A.length);
    System.arraycopy(read_A_byte, 22, s_B, 0, s_B.length);
    byte[] B_byte_result = md5.chackAandID(A, id);
    if (B_byte_result == null || B_byte_result.length != 16) {
      return CheckErrorCode.ANALYZE_A_ID_ERROR;
    }

    String read_s_A = bytetohex(s_A);
    String result = bytetohex(B_byte_result);
    if (!read_s_A.contains(result)) {
      return CheckErrorCode.CHECK_A_ID_ERROR;
    }
    B_byte_result = md5.chackAandID(s_B, id); // 返回的B
    if (B_byte_result == null || B_byte_result.length != 16) {
      return CheckErrorCode.ANALYZE_B_ID_ERROR;
    }
    return checkBandID(B_byte_result);
  }

  public String getDeviceID() {
    String id = "";
    byte[] szm = CommandConfig.commandSN;
    write(szm);
    byte[] bs = read(2);
    if (CollectionUtils.isEmpty(bs)) {
      return id;
    }
    String read = bytetohex(bs);
    read = read.split("")[read.split("").length - 1];
    if (TextUtils.isEmpty(read)) {
      return id;
    }
    id = new String(HexToByte(read));
    if (TextUtils.isEmpty(id)) {
      return id;
    } else if (id.length() > 32) {
      return id.substring(0, 32);
    } else {
      return id;
    }
  }

  public String getVersion() {
    String version = "";
    byte[] commandVersion = CommandConfig.commandVersion;
    write(commandVersion);
    byte[] bs = read(2);
    if (CollectionUtils.isEmpty(bs)) {
      return version;
    }
    String read = bytetohex(bs);
    read = read.split("")[read.split("").length - 1];
    if (TextUtils.isEmpty(read)) {
      return version;
    }
    version = new String(HexToByte(read));
    if (TextUtils.isEmpty(version)) {
      return version;
    }
    return version;
  }

  public String getMachineCode() {
    isOK = false;
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    write(CommandConfig.commandMachineCode);
    byte[] data = read(2);
    isOK = true;
    if (CollectionUtils.isEmpty(data)) return "";
    String s = new String(data);
    s = s.substring(0, s.length() - 1);
    Log.d("Print", "getMachineCode: " + s);
    return s;
  }

  private int checkBandID(byte[] B) {
    byte[] commandB = mergeBytes(CommandConfig.commandBandID, B);
    write(commandB);
    byte[] bs = read(3);
    if (CollectionUtils.isEmpty(bs)) {
      return CheckErrorCode.GET_B_ID_TIMEOUT;
    }
    String ss = bytetohex(bs);
    String read_B = ss.split("")[ss.split("").length - 1];
    if (TextUtils.isEmpty(read_B)) {
      return CheckErrorCode.GET_B_ID_TIMEOUT;
    }
    byte[] result = HexToByte(read_B);
    if (result == null || result.length < 2) {
      return CheckErrorCode.GET_B_ID_TIMEOUT;
    }
    if (!(result[0] == 0x4F && result[1] == 0x4B)) {
      return CheckErrorCode.CHECK_B_ID_ERROR;
    }
    return CheckErrorCode.CHECK_OK;
  }

  /**
   * 将一个16进制的字符串转义为真实的byte组合
   */
  public byte[] HexToByte(String str) {
    // 清除不合理字符
    Pattern pattern = Pattern.compile("");
    Matcher matcher = pattern.matcher(str);
    str = matcher.replaceAll("");
    String[] hexPairs;
    if (str.length() / 2 * 2 < str.length()) {
      hexPairs = new String[str.length() / 2 + 1];
    } else {
      hexPairs = new String[str.length() / 2];
    }
    int pairIndex = 0;
    for (int i = 0; i < str.length(); i++) {
      if (i % 2 == 0) {
        hexPairs[pairIndex] = "" + str.charAt(i);// 每两位字符合成一个字符串
      } else {
        hexPairs[pairIndex] += str.charAt(i);
        pairIndex++;
      }
    }
    byte[] bytes = new byte[hexPairs.length];
    for (int i = 0; i < hexPairs.length; i++) {
      if (hexPairs[i].length() == 2) {
        bytes[i] = Integer.valueOf(hexPairs[i], 16).byteValue();
      }
    }
    return bytes;
  }

  public byte[] intTobyte(int i) {
    return new byte[]{};
  }

  public byte[] mergeBytes(byte[] A, byte[] B) {
    byte[] result = new byte[A.length + B.length];
    System.arraycopy(A, 0, result, 0, A.length);
    System.arraycopy(B, 0, result, A.length, B.length);
    return result;
  }

  @Override
  public int getPrintStatus() {
    byte[] commandPrinterStatus = CommandConfig.commandPrinterStatus;
    write(commandPrinterStatus);
    byte[] bs = read(2);
    if (CollectionUtils.isEmpty(bs)) {
      return -1;
    }
    String read = bytetohex(bs);
    String[] resultS = read.split("");
    if (resultS.length == 1) {
      bs = read(2);
      if (CollectionUtils.isEmpty(bs)) {
        return -1;
      }
      resultS = bytetohex(bs).split("");
      if (resultS.length == 1) {
        return -1;
      }
    }
    read = resultS[resultS.length - 1];
    byte[] resultBytes = HexToByte(read);
    if (resultBytes == null || resultBytes.length < 2) {
      return -1;
    }
    return resultBytes[0] & 0xFF;
  }

  public BitmapBeen getBitmapDownload() {
    byte[] commandBitmapList = CommandConfig.commandBitmapList;
    write(commandBitmapList);
    byte[] bs = read(2);
    if (CollectionUtils.isEmpty(bs)) {
      return null;
    }
    String read = bytetohex(bs);
    Log.d(TAG, "readResult: " + read);
    String[] resultS = read.split("");
    if (resultS.length == 1) {
      bs = read(2);
      if (CollectionUtils.isEmpty(bs)) {
        return null;
      }
      resultS = bytetohex(bs).split("");
      if (resultS.length == 1) {
        return null;
      }
    }
    read = resultS[resultS.length - 1];
    if (TextUtils.isEmpty(read)) {
      return null;
    }
    byte[] bytes = HexToByte(read);
    if (bytes == null || bytes.length < 2) {
      return null;
    }
    BitmapBeen bitmapBeen = new BitmapBeen();
    bitmapBeen.total = bytes[0] & 0xFF;
    bitmapBeen.downloadNumber = bytes[1] & 0xFF;
    int len = bytes.length;
    if (len == 2) { // 没有保存的位图
      return bitmapBeen;
    }
    if ((len - 2) % 5 != 0) {
      return null;
    }
    List<BitmapBeen.BitmapList> bitmapLists = new ArrayList<>();
    for (int i = 2; i < len; ) {
      BitmapBeen.BitmapList bitmapList = new BitmapBeen.BitmapList();
      bitmapList.bitmapNumber = bytes[i++] & 0xFF;
      bitmapList.bitmapCRC = new byte[]{bytes[i++], bytes[i++], bytes[i++], bytes[i++]};
      bitmapLists.add(bitmapList);
    }
    bitmapBeen.bitmapLists = bitmapLists;
    return bitmapBeen;
  }

  public int downloadBitmap(int number, Bitmap bitmap) {
    if (bitmap == null) {
      return -2;
    }
    byte[] bytesBitmap = ImageUtils.getCompressedBinaryzationBytes(bitmap, true);
    Log.d(TAG, "printImage: " + bytesBitmap.length);
    int w = bitmap.getWidth() + 7;
    byte[] bytesWidth = Tools.intTo2Bytes(w / 8);
    Log.d(TAG, "bytesWidth: " + bytetohex(bytesWidth));

    byte[] bytesHeight = Tools.intTo2Bytes(bitmap.getHeight());
    Log.d(TAG, "bytesHeight: " + bytetohex(bytesHeight));

    byte[] tmpBytes = mergeBytes(bytesWidth, bytesHeight, bytesBitmap);

    int checkSunSend = ToolsCRC.crc32(tmpBytes, tmpBytes.length);
    byte[] newCheckByte = ToolsCRC.intTo4Bytes(checkSunSend);
    // 指令 + 位图编号 + 宽高及位图数据 + CRC
    byte[] result = mergeBytes(CommandConfig.commandBitmapDownload, new byte[]{(byte) number}, tmpBytes, newCheckByte);
    write(result);
    byte[] bs = read(5);
    if (CollectionUtils.isEmpty(bs)) {
      return -1;
    }
    String read = bytetohex(bs);
    Log.d(TAG, "readResult: " + read);
    String[] resultS = read.split("");
    if (resultS.length == 1) {
      bs = read(5);
      if (CollectionUtils.isEmpty(bs)) {
        return -1;
      }
      resultS = bytetohex(bs).split("");
      if (resultS.length == 1) {
        return -1;
      }
    }
    read = resultS[resultS.length - 1];
    if (TextUtils.isEmpty(read)) return -1;
    byte[] bytes = HexToByte(read);
    if (bytes == null || bytes.length < 1) {
      return -1;
    }
    return bytes[0] & 0xFF;
  }

  public void printDownloadBitmap(int number, int x, int y) {
    write("BITMAP_INRAM " + number + " " + x + " " + y + "\r\n");
  }

  public byte[] mergeBytes(byte[]... args) {
    int allLen = 0;
    for (int i = 0; i < args.length; i++) {
      allLen += args[i].length;
    }
    byte[] result = new byte[allLen];
    int position = 0;
    for (int i = 0; i < args.length; i++) {
      byte[] currentByte = args[i];
      System.arraycopy(currentByte, 0, result, position, currentByte.length);
      position += currentByte.length;
    }
    return result;
  }

  public static interface setOnProgress {
    public void onProgress(int progress);

    public void failure();
  }

  @Override
  public void drawDashLine(int style, int lineWidth, int x1, int y1, int x2, int y2, int dashWidth, int dashSpace) {

  }
}
