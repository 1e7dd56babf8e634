/*
 * Provides a repeating-key XOR cipher that writes its output as upper-case hex, plus its inverse
 * and an MD5 hex digest. The constructor converts the key to GBK bytes once. encryptXOR encodes
 * the text in GBK, XORs byte i with key byte i mod the key length, then calls byte2hex. decryptXOR
 * calls hex2byte, applies the same XOR and decodes the result as GBK, so the two methods are
 * inverses for the same key. Both return null for null or empty input.
 */
package com.alibaba.umid.client.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密器
 */
public class Encryptor {

    private byte[] keyBytes;
    private String ENCODING = "GBK";

    /**
     * 
     * @param encodeKey 加密的密钥
     * @throws UnsupportedEncodingException
     */
    public Encryptor(String encodeKey) throws UnsupportedEncodingException {
        keyBytes = encodeKey.getBytes(ENCODING);
    }

    /**
     * 加密的规则是，原数据和密钥做异或运算，当超过密钥长度时循环使用密钥
     * 
     * @param src 加密的字符串
     * @return 加密后的十六进制字符串
     * @throws UnsupportedEncodingException
     */
    public String encryptXOR(String src) throws UnsupportedEncodingException {
        if (src == null || src.length() == 0)
            return null;
        byte[] srcBytes = src.getBytes(ENCODING);
        int keyLength = keyBytes.length;
        byte[] encryBytes = new byte[srcBytes.length];
        for (int i = 0; i < srcBytes.length; i++) {
            // For example, with a 3-byte key, source byte 4 is XORed with key byte 1, because 4 %
            // 3 is 1.
            encryBytes[i] = (byte) (srcBytes[i] ^ (keyBytes[i % keyLength]));
        }
        // Each byte becomes two hex characters, so the output is twice as long as the GBK byte
        // array.
        return byte2hex(encryBytes);
    }

    /**
     * 解密的规则是，密文和密钥做异或运算，当超过密钥长度时循环使用密钥
     * 
     * @param src 解密的十六进制字符串
     * @return 解密后的字符串
     * @throws UnsupportedEncodingException
     */
    public String decryptXOR(String src) throws UnsupportedEncodingException {
        if (src == null || src.length() == 0)
            return null;
        int keyLength = keyBytes.length;
        try {
            // Odd-length or non-hex input throws here, and the catch below turns that into a null
            // result.
            byte[] encryBytes = hex2byte(src);
            byte[] srcBytes = new byte[encryBytes.length];
            for (int i = 0; i < encryBytes.length; i++) {
                srcBytes[i] = (byte) (encryBytes[i] ^ (keyBytes[i % keyLength]));
            }
            return new String(srcBytes, ENCODING);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 把数组字节转换为十六进制字节
     * @param b 数组字节
     * @return 十六进制字节
     */
    public String byte2hex(byte[] b) {
        String strReturn = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString returns
            // "ff" instead of a sign-extended int.
            String s = Integer.toHexString(b[i] & 0xFF);
            // A single-digit value gets a leading zero so that every byte takes exactly two
            // characters, which hex2byte relies on.
            if (s.length() == 1)
                strReturn += "0" + s;
            else
                strReturn += s;
        }
        return strReturn.toUpperCase();
    }

    /**
     * 将十六进制字节数组转换成字节数组
     * @param src 十六进制字节
     * @return 字节数组
     * @throws IllegalArgumentException
     */
    public byte[] hex2byte(String src) throws IllegalArgumentException {
        // Each byte needs two hex characters, so an odd-length string is rejected.
        if (src.length() % 2 != 0)
            throw new IllegalArgumentException();
        byte[] ret = new byte[src.length() / 2];
        char[] tmp = src.toCharArray();
        // i moves forward twice per pass, once in tmp[i++] and once in the loop header, while j
        // moves once. For example, "0AFF" reads "0A" into j=0 and "FF" into j=1.
        for (int i = 0, j = 0; i < src.length(); i++, j++) {
            String digit1 = "" + tmp[i++];
            String digit2 = "" + tmp[i];
            // parseInt accepts upper or lower case. byteValue maps values above 127 to negative
            // bytes, so FF becomes -1.
            int value = Integer.parseInt(digit1 + digit2, 16) & 255;
            ret[j] = new Integer(value).byteValue();
        }
        return ret;
    }

    /**
     * 是加密字符串按照MD5加密
     * @param src 加密字符串
     * @return MD5加密字符串
     */
    public String encryptMD5(String src) {
        MessageDigest alg = null;
        try {
            alg = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }
        // getBytes() with no argument uses the platform default charset, not the GBK used by the
        // XOR methods.
        alg.update(src.getBytes());
        byte[] bits = alg.digest();
        String ret = new String();
        for (int i = 0; i < bits.length; i++) {
            // Takes the high nibble first; masking with 15 keeps 4 bits even when the byte is
            // negative.
            char c0 = (char) ((bits[i] >>> 4) & 15);
            // '\n' equals 10, so nibbles 10 to 15 map to 'a' to 'f'. The 16-byte digest therefore
            // gives 32 lower-case characters.
            c0 = c0 >= '\n' ? (char) ('a' + c0 - 10) : (char) ('0' + c0);
            ret += c0;
            char c1 = (char) (bits[i] & 15);
            c1 = c1 >= '\n' ? (char) ('a' + c1 - 10) : (char) ('0' + c1);
            ret += c1;
        }

        return ret;
    }

}
