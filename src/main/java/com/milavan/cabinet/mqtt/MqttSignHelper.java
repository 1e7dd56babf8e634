/*
 * Computes a request signature from a key-value map. Keys are sorted, each key is concatenated
 * with its value, and the result is hashed. In MD5 mode the secret is placed on both sides of the
 * string. Any other method name is used as an HMAC algorithm keyed by the secret. Both paths
 * return uppercase hex produced by toHex.
 */
package com.milavan.cabinet.mqtt;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class MqttSignHelper {
    /**
     * 计算签名
     * @param params 要签名的key-value集合(sign除外)
     * @param secret secret密钥
     * @param signMethod 签名方式
     * @return 返回签名
     */
    public static String sign(Map<String, String> params, String secret, String signMethod) {
        // Keys are sorted in natural String order, so the result does not depend on map iteration
        // order. Example: {b=2, a=1} becomes "a1b2".
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);

        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            // Null or empty keys, and "sign" in any letter case, are skipped so an existing
            // signature is not signed again. A null value is appended as "null".
            if (!TextUtils.isEmpty(key) && !"sign".equalsIgnoreCase(key)) {
                query.append(key).append(params.get(key));
            }
        }

        if ("MD5".equalsIgnoreCase(signMethod)) {
            // Example: secret S with query "a1b2" hashes the string "Sa1b2S".
            String content = secret + query.toString() + secret;
            // Logs the query without the secret, at debug level, so it appears only when
            // MqttLogUtils debug is on.
            MqttLogUtils.d(query.toString());
            return encodeMD5(content).toUpperCase();
        } else {
            try {
                // Unchecked errors escaping encodeHMAC, such as from a null secret, are wrapped in
                // RuntimeException. Its checked failures instead produce an empty string.
                return encodeHMAC(signMethod, query.toString(), secret).toUpperCase();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 算法加密
     * @param algorithm 算法
     * @param data 要加密的数据
     * @param key 加密密钥
     * @return 返回加密后的数据
     */
    private static String encodeHMAC(String algorithm, String data, String key) {
        try {
            // The same algorithm name selects both the key spec and the Mac, so it must be a Mac
            // name such as HmacSHA256. An unknown name ends in NoSuchAlgorithmException and
            // returns "".
            SecretKey secretKey = new SecretKeySpec(key.getBytes("utf-8"), algorithm);

            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] bytes = mac.doFinal(data.getBytes("utf-8"));
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MD5加密
     * @param data 要加密的数据
     * @return 返回加密后的内容
     */
    private static String encodeMD5(String data) {
        // Null or empty input returns "" without hashing. Through sign this happens only when the
        // secret and the query are both empty.
        if (data == null || data.length() == 0) {
            return "";
        }
        String result = "";
        try {
            // Uses the platform default charset here, while encodeHMAC encodes as UTF-8.
            byte[] bytes = data.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            result =  toHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转为16进制
     * @param bytes 数据流
     * @return 返回转换后的16进制字符串
     */
    private static String toHex(byte[] bytes) {
        final char[] HEX_DIGITS = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        // Each byte becomes two lowercase hex characters, high nibble first. Example: 0x3A gives
        // "3a". Masking before the shift keeps negative bytes in range, so -1 gives indices 15 and
        // 15, "ff". The capacity of 32 fits a 16-byte MD5 digest; longer digests grow the builder.
        StringBuilder res = new StringBuilder(32);
        for (int i = 0; i < bytes.length; i++) {
            res.append(HEX_DIGITS[(bytes[i] & 0xf0) >> 4]);
            res.append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return res.toString();
    }
}
