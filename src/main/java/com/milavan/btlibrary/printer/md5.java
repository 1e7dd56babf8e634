/*
 * Computes one MD5 digest over the random bytes followed by the UTF-8 bytes of id.
 */
package com.milavan.btlibrary.printer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 打印机认证：对随机因子与设备序列号求 MD5
 */
public class md5 {

    /**
     * @return 16 字节摘要；出错返回 null
     */
    public static byte[] chackAandID(byte[] random, String id) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(random);
            // Order matters: random goes first and id second, and swapping them gives a different
            // digest.
            digest.update(id.getBytes(StandardCharsets.UTF_8));
            return digest.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
