/*
 * Builds MD5 hex digests: signgbk and signutf8 hash a string in their named charset and return
 * lowercase hex, while sign hashes sorted parameters wrapped in a secret and keeps uppercase hex.
 * Null input returns null, and any exception becomes a RuntimeException with a fixed message.
 */
package com.taobao.phenix.impl;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeMap;

public class StringHelper {
    public final static String signgbk(String inStr) {
        if (inStr == null) {
            return null;
        }
        String result = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            result = byte2hex(md.digest(inStr.getBytes("gbk")));
        } catch (Exception e) {
            throw new RuntimeException("sign error !");
        }
        return result.toLowerCase();
    }

    public final static String signutf8(String inStr) {
        if (inStr == null) {
            return null;
        }
        String result = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            result = byte2hex(md.digest(inStr.getBytes("utf-8")));
        } catch (Exception e) {
            throw new RuntimeException("sign error !");
        }
        return result.toLowerCase();
    }

    public final static String sign(TreeMap<String, String> params, String secret) {
        if (params == null) {
            return null;
        }
        String result = null;
        Iterator<String> it = params.keySet().iterator();
        // The hashed text is the secret, each key then value in TreeMap key order, then the secret
        // again; e.g. {b=2, a=1} with secret K gives Ka1b2K.
        StringBuffer temp = new StringBuffer(secret);
        while (it.hasNext()) {
            String key = it.next();
            temp.append(key).append(params.get(key));
        }
        temp.append(secret);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            result = byte2hex(md.digest(temp.toString().getBytes("utf-8")));
        } catch (Exception e) {
            throw new RuntimeException("sign error !");
        }
        return result;
    }

    private static String byte2hex(byte[] bytes) {
        StringBuffer sign = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps values 0 to 255; single digits are zero-padded, so byte 0x0A
            // becomes 0a and every byte yields two characters before upper-casing.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0").append(hex);
            } else
                sign.append(hex);
        }
        return sign.toString().toUpperCase();
    }
}
