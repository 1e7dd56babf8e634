// Stand-in for the AliUser login SDK's MD5 helper.
package com.ali.user.mobile.utils;

import java.security.MessageDigest;

public class MD5Util {
    public static String getMD5(String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
