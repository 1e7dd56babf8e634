package com.milavan.btlibrary.printer;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.btlibrary.ParseXml;
import com.milavan.btlibrary.util.CollectionUtils;
import com.milavan.btlibrary.util.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ZicoxSmallPrinter extends AbsPrinter {

	private int pageWidth;

	private int pageHeight;

	private int _pagerotate;

	// -----------------------------------------------

	private byte[] totalData = new byte[128 * 1024]; // 打印指令缓存区

	private int totalDataLen = 0; // 打印指令缓存区实际长度

	// ----------------------------------------------

	private float rate = 1.8f; // 标签缩放大小

	// ----------------------------------------------

	List<DrawTextItem> listDrawText = new ArrayList<DrawTextItem>();
	List<DrawLineItem> listDrawLine = new ArrayList<DrawLineItem>();
	List<DrawBarcode1DItem> listDrawBarcode1D = new ArrayList<DrawBarcode1DItem>();
	List<DrawBoxItem> listDrawBox = new ArrayList<DrawBoxItem>();

	private byte[] listData = new byte[128 * 1024];

	private int listDataLen = 0;

	List<DrawBarcodeQRcodeItem> listDrawBarcodeQRcode = new ArrayList<DrawBarcodeQRcodeItem>();

	List<DrawBitmapItem> listDrawBitmap = new ArrayList<DrawBitmapItem>();

	public ZicoxSmallPrinter(BluetoothSocket btSocket) {
		super(btSocket);
	}

	@Override
	public void setPage(int wi, int he, int rotate) {
		pageWidth = (int) (wi / rate);
		pageHeight = (int) (he / rate);
		_pagerotate = rotate;
		listDataLen = 0;
		totalDataLen = 0;
		listDrawText.clear();
		listDrawLine.clear();
		listDrawBox.clear();
		listDrawBarcode1D.clear();
		listDrawBitmap.clear();
		listDrawBarcodeQRcode.clear();
	}

	private void doDrawText(int x, int y, String s, int fontSize, int fontzoom,
			int rotate, boolean bold, boolean reverse, boolean underline) {

		DrawTextItem item = new DrawTextItem();

		item.text_x = x;
		item.text_y = y;
		item.text = s;
		item.fontSize = fontSize;
		item.fontzoom = fontzoom;
		item.rotate = rotate;
		item.bold = bold;
		item.reverse = reverse;
		item.underline = underline;

		listDrawText.add(item);

	}

	@Override
	public void drawText(String origin, int x, int y, int textSize, int format,
			int rotate, int aParam) {
		int tx = (int) (x / rate);
		int ty = (int) (y / rate);
		boolean reverse = false; // true为反显
		boolean underline = false; // true下划线
		boolean bold = false;

		switch (format) {
		case 1:
		case 3:
			bold = true;
			break;
		case 4:
		case 6:
			underline = true;
			break;
		case 7:
		case 5:
			bold = true;
			underline = true;
			break;
		}

		doDrawText(tx, ty, origin, textSize, 0, rotate, bold, reverse, underline);

	}

	@Override
	public void drawLine(int lineStyle, int x1, int y1, int x2, int y2,
			int width) {

		DrawLineItem item = new DrawLineItem();
		item.x0 = (int) (x1 / rate);
		item.y0 = (int) (y1 / rate);
		item.x1 = (int) (x2 / rate);
		item.y1 = (int) (y2 / rate);
		item.width = width;

		listDrawLine.add(item);
	}

	@Override
	public void drawBarCode(String origin, int x, int y, int height, int lineWidth,
			int type, int rotate) {

		DrawBarcode1DItem item = new DrawBarcode1DItem();
		item.type = "128";
		item.x = (int) (x / this.rate);
		item.y = (int) (y / this.rate);
		item.text = origin;
		item.lineWidth = lineWidth;
		item.height = height;
		item.rotate = rotate;

		listDrawBarcode1D.add(item);

	}

	@Override
	public void drawRect(int lineStyle, int x1, int y1, int x2, int y2,
			int width) {

		DrawBoxItem item = new DrawBoxItem();
		item.x0 = (int) (x1 / rate);
		item.y0 = (int) (y1 / rate);
		item.x1 = (int) (x2 / rate);
		item.y1 = (int) (y2 / rate);
		item.width = width;

		listDrawBox.add(item);

	}

	public void add(byte[] data) {
		if (listDataLen + data.length > listData.length) {
			listData = Arrays.copyOf(listData, Math.max(listData.length * 2, listDataLen + data.length));
		}
		System.arraycopy(data, 0, listData, listDataLen, data.length);

		listDataLen += data.length;
	}

	@Override
	public void drawRectFill(int style, int x1, int y1, int x2, int y2) {

		x1 /= rate;
		y1 /= rate;
		x2 /= rate;
		y2 /= rate;

		byte data[] = String.format(Locale.ENGLISH,
				"INVERSE-LINE %d %d %d %d %d\r\n", x1, y1, x2, y1, y2 - y1)
				.getBytes();

		add(data);
	}

	@Override
	public void drawDashLine(int style, int xs, int ys, int xe, int ye, int w,
			int gap, int lineLen) {

		int tx = (int) (xs / rate);
		int ty = (int) (ys / rate);
		int dl = (int) ((xe - xs) / rate);

		for (int i = 0; i < dl; i += 16) {
			doDrawText(tx + i, ty - 10, "-", 24, 0, 0, false, false, false);
		}

	}

	@Override
	public void drawQRCode(String origin, int x, int y, int scale, int format,
			int errCorrLevel, int rotate) {
		// 根据原始数据,x,y生成二维码
		// format 参数无用
		x = (int) (x / rate);
		y = (int) (y / rate);
		scale = (int) (scale / rate);

		if (TextUtils.isEmpty(origin) || scale < 1) {
			return;
		}
		String errLevel = "";
		switch (errCorrLevel) {
		case 0:
			errLevel = "";
			break;
		case 1:
			errLevel = "";
			break;
		case 2:
			errLevel = "";
			break;
		case 3:
			errLevel = "";
			break;
		}

		DrawBarcodeQRcodeItem item = new DrawBarcodeQRcodeItem();
		item.x = x;
		item.y = y;
		item.text = origin;
		item.size = scale;
		item.errLevel = errLevel;
		item.rotate = rotate;

		listDrawBarcodeQRcode.add(item);

	}

	@Override
	public void drawImage(Bitmap bmp, int x, int y) {

		x = (int) (x / rate);
		y = (int) (y / rate);

		int wi = bmp.getWidth();
		int hi = bmp.getHeight();

		wi = (int) (wi / rate);
		hi = (int) (hi / rate);

		bmp = ImageUtils.resizeImage(bmp, wi, hi);

		DrawBitmapItem item = new DrawBitmapItem();
		item.bmp = bmp;
		item.x = x;
		item.y = y;
		item.rotate = false;

		listDrawBitmap.add(item);

	}

	@Override
	public void drawImage(Bitmap bmp, int x, int y, int x2, int y2) {
		drawImage(bmp, x, y);
	}

	@Override
	public void feedToNextLabel() {
		byte[] reset = {};
		write(reset);
	}

	class DrawTextItem {
		int text_x;
		int text_y;
		String text;
		int fontSize;
		int fontzoom;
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
		int x;
		int y;
		String text;
		int lineWidth;
		int height;
		int rotate;
		String type;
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
		Bitmap bmp;
		int x;
		int y;
		boolean rotate;
	}

	private byte[] GetPageData(boolean rotate) {

		String page_format_setup = "" + pageHeight + " " + 1 + "\r\nPAGE-WIDTH "
				+ pageWidth + "\r\n";
		
		String pagePrint = null;

		if (rotate) {
			pagePrint = "ZPROTATE\r\n";
		} else {
			pagePrint = "PRINT\r\n";
		}

		totalDataLen = page_format_setup.length() + listDataLen
				+ pagePrint.length();
		if (totalDataLen > totalData.length) {
			totalData = new byte[totalDataLen];
		}

		System.arraycopy(page_format_setup.getBytes(), 0, totalData, 0,
				page_format_setup.length());

		int len = page_format_setup.length();

		System.arraycopy(listData, 0, totalData, len, listDataLen);

		len += listDataLen;

		System.arraycopy(pagePrint.getBytes(), 0, totalData, len,
				pagePrint.length());

		listDataLen = 0;

		return totalData;
	}

	private boolean zp_goto_mark_label(int pageWidth) {
		return write(new byte[]{});
	}

	private void zp_printer_status_detect() {
		write(new byte[]{});
	}

	public int zp_printer_status_get(int nMaxTimeoutMs) {
		byte[] buffer = read(nMaxTimeoutMs / 1000);
		
		if(CollectionUtils.isEmpty(buffer)){
			return -1;
		}
		
		try {
			if (buffer[0] == 0x1d && buffer[1] == (byte) 0x99 && buffer[3] == (byte) 0xff) {
				if ((buffer[2] & 0x02) != 0) {
					return 2;
				}
				if ((buffer[2] & 0x01) != 0) {
					return 1;
				}
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return -1;
	}

	@Override
	public void print() {
		boolean pagerotate = _pagerotate != 0;
		
		_Bitmap(pageWidth, pageHeight);
		
		_text(pageWidth, pageHeight);

		_line(pageWidth, pageHeight);

		_box();

		_Barcode1D(pageWidth, pageHeight);

		_BarcodeQRcode(pageWidth, pageHeight);

		write(GetPageData(pagerotate), 0, totalDataLen);
		
		zp_goto_mark_label(30);

		zp_printer_status_detect();
        
		int curStatus = zp_printer_status_get(8000);
		if (mPrintListener == null) {
			return;
		}

		if (curStatus == -1) {
			mPrintListener.onPrintFail(-1);
		}
		if(curStatus == 1){
			mPrintListener.onPrintFail(1);
		}
		if (curStatus == 2) {
			mPrintListener.onPrintFail(2);
		}
		if (curStatus == 0) {
			mPrintListener.onPrintSuccess();
		}
	}
	
	private void _Bitmap(int pageWidth,int pageHeight) {
		for (int i = 0; i < listDrawBitmap.size(); i++) {
			DrawBitmapItem item = listDrawBitmap.get(i);

			realDrawBitmap(pageWidth, pageHeight, item);
		}
	}
	private void realDrawBitmap(int pageWidth,int pageHeight,DrawBitmapItem item) {
		Bitmap bmp = item.bmp;
		int x = item.x;
		int y = item.y;
		boolean rotate = item.rotate;
		
		int nWidth = bmp.getWidth();
		int nHeight = bmp.getHeight();
		int imageData[] = new int[nWidth * nHeight];
		int ZoomlineBytes = (nWidth + 7) / 8;
		byte ZoomImageData[] = new byte[ZoomlineBytes * nHeight];

		bmp.copyPixelsToBuffer(IntBuffer.wrap(imageData));
		int Gray;

		for (int i = 0; i < nHeight; i++) {
			for (int j = 0; j < nWidth; j++) {
				int color = (imageData[j + i * nWidth]);
				int R = (color >> 16) & 0xff; // red
				int G = (color >> 8) & 0xff; // green
				int B = color & 0xff; // blue
				Gray = (int) (30 * R + 59 * G + 11 * B + 50) / 100;

				if (Gray < 128) {
					int k = (byte) (128 >> (j % 8));
					ZoomImageData[(j / 8) + i * ZoomlineBytes] |= (byte) k;
				}

			}
		}

		String type = "";

		if (rotate == false) {
			type = "";
		}

		String cmd = String.format(Locale.ENGLISH, "", type, ZoomlineBytes,
				nHeight, x, y);

		String s = "";
		for (int j = 0; j < ZoomImageData.length; j++) {
			byte b = ZoomImageData[j];
			s += ByteToString(b);
		}

		cmd += s + "\r\n";

		add(cmd.getBytes());
	}
	private String ByteToString(byte b) {
		byte a = (byte) ((b >> 4) & 0x0f);

		String s = IntToHex(a);

		a = (byte) (b & 0x0f);

		return s += IntToHex(a);
	}
	private String IntToHex(byte b) {
		String s = "";
		switch (b) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			return s = "" + (char) (b + 0x30);
		case 10:
			return s = "";
		case 11:
			return s = "";
		case 12:
			return s = "";
		case 13:
			return s = "";
		case 14:
			return s = "";
		case 15:
			return s = "";
		default:
			Log.d("long", "ch is error ");
			break;
		}
		return s;
	}
	
	private void _text(int pageWidth, int pageHeight) {
		for (int i = 0; i < listDrawText.size(); i++) {
			DrawTextItem item = listDrawText.get(i);

			realDrawText(pageWidth, pageHeight, item);
		}
	}

	private void realDrawText(int pageWidth, int pageHeight, DrawTextItem item) {
		int text_x = item.text_x;
		int text_y = item.text_y;
		String text = item.text;
		int fontSize = item.fontSize;
		int rotate = item.rotate;
		boolean bold = item.bold;
		boolean reverse = item.reverse;

		if (item.underline) {
			add("UNDERLINE ON\r\n".getBytes());
		} else {
			add("UNDERLINE OFF\r\n".getBytes());
		}

		String font = "";
		int zoom = 0;

		switch (fontSize) {
		case 16:
			font = "55";
			zoom = 0;
			break;
		case 20:
			font = "20";
			zoom = 0;
			break;
		case 24:
			font = "24";
			zoom = 0;
			break;
		case 28:
			font = "28";
			zoom = 0;
			break;

		case 32:
			font = "55";
			zoom = 2;
			break;
		case 40:
			font = "20";
			zoom = 2;
			break;
		case 48:
			font = "24";
			zoom = 2;
			break;
		case 56:
			font = "28";
			zoom = 2;
			break;
		case 64:
			font = "55";
			zoom = 4;
			break;
		case 72:
			font = "24";
			zoom = 3;
			break;
		case 84:
			font = "28";
			zoom = 3;
			break;
		case 96:
			font = "24";
			zoom = 4;
			break;

		default:
			font = "55";
			zoom = 1;
			break;
		}

		if (bold) {
			add("SETBOLD 1\r\n".getBytes());
		} else {
			add("SETBOLD 0\r\n".getBytes());
		}

		// 按旋转角度选择文字指令
		String textCommand = "";

		switch (rotate) {
		case 0:
			textCommand = "";
			break;
		case 90:
			textCommand = "";
			break;
		case 180:
			textCommand = "";
			break;
		case 270:
			textCommand = "";
			break;
		}

		add(String.format(Locale.ENGLISH, "SETMAG %d %d \r\n", zoom, zoom)
				.getBytes());

		String cmd = String.format(Locale.ENGLISH, "", textCommand, font, "0",
				text_x, text_y, text);

		 byte[] data = null;
		
		try {
            data = cmd.getBytes("");
        } catch (UnsupportedEncodingException ex) {
        }
		
		if (data != null) {

            add(data);
        }

		// 反显
		if (reverse) {
			try {
				data = text.getBytes("");
			} catch (UnsupportedEncodingException ex) {
				return;
			}

			int h = Integer.parseInt("0");
			int end_x = text_x + h / 2 * data.length;
			int end_y = text_y;

			INVERSE(text_x, text_y, end_x, end_y, h);
		}

		add("SETMAG 1 1\r\n".getBytes());
	}

	private void INVERSE(int x0, int y0, int x1, int y1, int h) {

		/*
		 * 格式 INVERSE-LINE <x0> <y0> <x1> <y1> <height>
		 * 
		 * 参数 x0 -- 线起点坐标 ； y0 -- 线起点坐标； x1 -- 线终点坐标 ； y1 -- 线终点坐标 ； height --
		 * 反转轴线宽度(反转区实际高度)；
		 */

		String cmd = String.format(Locale.ENGLISH,
				"INVERSE-LINE %d %d %d %d %d\r\n", x0, y0, x1, y1, h);
		add(cmd.getBytes());
	}

	private void _line(int pageWidth, int pageHeight) {
		for (int i = 0; i < listDrawLine.size(); i++) {
			DrawLineItem item = listDrawLine.get(i);

			realDrawLine(pageWidth, pageHeight, item);
		}
	}

	private void realDrawLine(int pageWidth, int pageHeight, DrawLineItem item) {
		int x0 = item.x0;
		int y0 = item.y0;

		int x1 = item.x1;
		int y1 = item.y1;

		int width = item.width;

		String cmd = String.format(Locale.ENGLISH, "LINE %d %d %d %d %d\r\n",
				x0, y0, x1, y1, width);

		byte[] data = cmd.getBytes();

		add(data);

	}

	private void _box() {
		for (DrawBoxItem item : listDrawBox) {
			add(String.format(Locale.ENGLISH, "BOX %d %d %d %d %d\r\n", item.x0, item.y0, item.x1, item.y1, item.width).getBytes());
		}
	}

	private void _Barcode1D(int pageWidth, int pageHeight) {
		for (int i = 0; i < listDrawBarcode1D.size(); i++) {
			DrawBarcode1DItem item = listDrawBarcode1D.get(i);

			realDraBarcode1D(pageWidth, pageHeight, item);
		}
	}

	private void realDraBarcode1D(int pageWidth, int pageHeight,
			DrawBarcode1DItem item) {
		String type = item.type;
		String text = item.text;
		int lineWidth = item.lineWidth;
		int height = item.height;
		int rotate = item.rotate;
		int x = item.x;
		int y = item.y;

		int barcodeWidth = ParseXml.getBarcodeWidth(text, lineWidth);

		String cmdBar = "BARCODE";

		if (rotate == 90) {
			cmdBar = "VBARCODE";
		} else if (rotate == 180) {
			cmdBar = "";
			x -= barcodeWidth;
			y -= height;
		} else if (rotate == 270) {
			cmdBar = "";
			x -= height;
			y += barcodeWidth;
		}

		String cmd = String.format(Locale.ENGLISH, "",
				cmdBar, type, lineWidth, height, x, y, text);

		byte[] data = cmd.getBytes();

		add(data);
	}

	private void _BarcodeQRcode(int pageWidth, int pageHeight) {
		for (int i = 0; i < listDrawBarcodeQRcode.size(); i++) {
			DrawBarcodeQRcodeItem item = listDrawBarcodeQRcode.get(i);

			realBarcodeQRcode(pageWidth, pageHeight, item);
		}
	}

	private void realBarcodeQRcode(int pageWidth, int pageHeight,
			DrawBarcodeQRcodeItem item) {
		int x = item.x;
		int y = item.y;
		String text = item.text;

		int size = item.size;

		String errLevel = item.errLevel;
		int rotate = item.rotate;

		String cmdBar = "BARCODE";
		int barcodeWidth = ParseXml.getQrcodeWidth(text, size);

		switch (rotate) {
		case 0:
			break;
		case 90:
			cmdBar = "VBARCODE";
			break;
		case 180:
			x -= barcodeWidth;
			y -= barcodeWidth;
			break;
		case 270:
			x -= barcodeWidth;
			y += barcodeWidth;
			cmdBar = "VBARCODE";
			break;
		}

		String cmd = cmdBar + "" + x + " " + y + "" + size + "\n" + errLevel
				+ "" + text + "\nENDQR\r\n";
		try {
			byte[] data = cmd.getBytes("");
			add(data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
