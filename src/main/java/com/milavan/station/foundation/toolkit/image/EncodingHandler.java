/*
 * Encodes text into a QR code bitmap by turning zxing's BitMatrix into black and white ARGB
 * pixels. The logo variant builds that bitmap at a fixed size and draws the logo over its center.
 * The high error-correction level is what lets the code still scan with its middle covered.
 */
package com.milavan.station.foundation.toolkit.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（zxing），可在中间叠加logo。
 */
public class EncodingHandler {

    private static final int DEFAULT_SIZE = 500;

    public static Bitmap createQRCode(String content, int widthAndHeight) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H carries the most redundancy, and a margin of 1 keeps only a thin quiet zone
        // around the modules.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // Sizes are read back from the matrix, which can come out larger than requested when the
        // content needs more modules than widthAndHeight allows.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) lands at y * width + x, matching the stride of
                // width passed to setPixels.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * logo为null时只生成二维码；否则logo缩放到二维码边长的1/5放在中间。
     */
    public static Bitmap createQRCodeWithLogo(Context context, String content, Bitmap logo) throws WriterException {
        Bitmap qrCode = createQRCode(content, DEFAULT_SIZE);
        if (logo == null) {
            return qrCode;
        }
        // With DEFAULT_SIZE 500 the logo square is 100 pixels; on a 500-pixel code left and top
        // are both 200, so the rect spans 200 to 300 on each axis.
        int logoSize = DEFAULT_SIZE / 5;
        int left = (qrCode.getWidth() - logoSize) / 2;
        int top = (qrCode.getHeight() - logoSize) / 2;
        // Drawing goes straight onto the QR bitmap, which createBitmap made mutable; a null source
        // rect scales the whole logo into the target square.
        Canvas canvas = new Canvas(qrCode);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return qrCode;
    }
}
