/*
 * Produces lower-case hexadecimal MD5 digests of strings, byte arrays, files and app signing
 * certificates, plus decimal CRC32 values of strings. Strings, byte arrays and files share one
 * static digest instance. Each update-and-digest runs while locked on that instance, so inputs
 * from concurrent callers are not mixed, and digest() resets it for the next caller. Signature
 * hashing uses its own instance.
 */
package com.ali.money.shield.mssdk.util;

import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

public class MD5Util {
    static char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Stays null if the MD5 lookup in the static block throws; that failure is only logged.
     */
    protected static MessageDigest messagedigest = null;

    static {
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsaex) {
            LogUtil.error("MS-SDK", "not support MD5Util");
        }
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking with 0xf0 before shifting drops the sign bits of a negative byte: -1 (0xFF)
        // gives index 15 twice, so "ff", and 0x3A gives "3a".
        char c0 = HEX_DIGITS[(bt & 0xf0) >> 4];
        char c1 = HEX_DIGITS[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

    private static String bufferToHex(byte[] bytes) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    private static String bufferToHex(byte[] bytes, int offset, int length) {
        // Encodes length bytes starting at index offset; each byte yields two characters, so a
        // 16-byte MD5 digest becomes 32.
        StringBuffer stringbuffer = new StringBuffer(2 * length);
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            appendHexPair(bytes[i], stringbuffer);
        }
        return stringbuffer.toString();
    }

    public static String getCRC32(String input) {
       try{
           try {
               CRC32 c = new CRC32();
               c.update(input.getBytes());
               // getValue() lies in 0 to 2^32-1, so the text is a non-negative decimal, not hex; a
               // null input throws above and the method returns an empty string.
               return String.valueOf(c.getValue());
           } catch (Exception e) {
               LogUtil.error("MS-SDK", "getCRC32 : " + e.getMessage());
           }
       }catch (Throwable e){}
       return "";
    }

    public static String getFileMD5String(File f) throws IOException {
        long startTime = System.currentTimeMillis();
        InputStream fis;
        fis = new FileInputStream(f);
        byte[] buffer = new byte[1024];
        int numRead = 0;
        int count = 0;
        synchronized (messagedigest) {
            try {
                // Reads 1 KB chunks until end of stream; after every 1024 chunks, about 1 MB, it
                // yields so other threads can run during a long hash.
                while ((numRead = fis.read(buffer)) > 0) {
                    messagedigest.update(buffer, 0, numRead);
                    if (1024 == ++count) {
                        Thread.yield();
                        count = 0;
                    }
                }
            } catch (IOException e) {
                messagedigest.reset();
                throw e;
            } finally {
                fis.close();
            }
            String ret = bufferToHex(messagedigest.digest());
            LogUtil.info("MS-SDK",
                    "MD5Util.getFileMD5String cost: "
                            + (System.currentTimeMillis() - startTime) + "ms");
            return ret;
        }
    }

    public static String getMD5String(String s) {
        return getMD5String(s.getBytes());
    }

    public static String getMD5String(byte[] bytes) {
        synchronized (messagedigest) {
            messagedigest.update(bytes);
            return bufferToHex(messagedigest.digest());
        }
    }

    public static String signatureMD5(Signature[] sigs) {
        try {
            // A fresh instance per call needs no lock; all signatures feed one digest in array
            // order, and any exception returns an empty string.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (sigs != null) {
                for (Signature sig : sigs) {
                    digest.update(sig.toByteArray());
                }
            }
            return toHexString(digest.digest());
        } catch (Exception e) {
        }
        return "";
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(
                2 * bytes.length);
        for (int i = 0;; i++) {
            if (i >= bytes.length) {
                return hex.toString();
            }
            int high = (bytes[i] & 0xF0) >>> 4;
            hex.append(HEX_DIGITS[high]);
            int low = bytes[i] & 0xF;
            hex.append(HEX_DIGITS[low]);
        }
    }
}
