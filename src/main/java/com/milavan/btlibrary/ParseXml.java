/*
 * Both methods count modules with ZXing and multiply by the given dot width per module, falling
 * back to an estimate or 0 when encoding fails.
 */
package com.milavan.btlibrary;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.Collections;

/**
 * 计算条码、二维码打印出来的宽度（点数），供旋转时平移起点
 */
public class ParseXml {

    /**
     * Code128 条码的总宽度：模块数 × 窄条宽度
     */
    public static int getBarcodeWidth(String text, int width) {
        int modules;
        try {
            // ZXing returns one boolean per module, so the array length is the module count.
            modules = new Code128Writer().encode(text).length;
        } catch (Exception e) {
            // 无法按 Code128 编码的字符按 B 字符集估算：每字符 11 个模块，加起始符、校验符与终止符
            modules = 11 * text.length() + 35;
        }
        // For example, "AB" taking the fallback gives 11 × 2 + 35 = 57 modules, so width 2 yields
        // 114 dots.
        return modules * width;
    }

    /**
     * 二维码边长：按内容所需的版本得到模块数 × 单元宽度
     */
    public static int getQrcodeWidth(String text, int width) {
        try {
            int version = Encoder.encode(text, ErrorCorrectionLevel.M,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "GBK")).getVersion().getVersionNumber();
            // A version-v QR code has 17 + 4v modules per side, so version 1 at width 3 is 21 × 3
            // = 63 dots, with no quiet zone counted.
            return (17 + 4 * version) * width;
        } catch (Exception e) {
            // Text that cannot be encoded, for example text too long for any version, gives 0.
            return 0;
        }
    }
}
