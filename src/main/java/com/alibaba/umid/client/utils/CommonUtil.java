/*
 * Builds token IDs and check strings using one shared Encryptor, which the static block creates
 * from TIMESTAMP_KEY. makeTimestamp seeds Random with the current millisecond, zero-pads the
 * number to 8 digits and appends its XOR-hex form. decryptXOR reverses that XOR step. If the
 * Encryptor cannot be built, the field stays null: makeTokenId(appKey, userId) then returns "" and
 * decryptXOR returns "".
 */
package com.alibaba.umid.client.utils;

import java.util.Random;
import java.util.UUID;

/**
 * 封装工具类
 */
public class CommonUtil {

    /**
     * Set once by the static block, and left null if the Encryptor constructor throws; the null
     * checks in the methods below depend on this.
     */
    private static Encryptor encryptor = null;
    private static String TIMESTAMP_KEY = "YOUR_TIMESTAMP_KEY";
    private static final String TIMESTAMP_SOURCE = "00000000";
    private static final int TIMESTAMP_LENGTH = 8;
    static {
        try {
            encryptor = new Encryptor(TIMESTAMP_KEY);
        } catch (Exception e) {
              //ignore
        }
    }

    private CommonUtil() {

    }

    public static String makeTokenId(String appKey, String userId) {
        // The result is appKey followed by the 32-character lower-case hex MD5 of userId with a
        // fixed salt appended.
        if (encryptor != null)
            return appKey + encryptor.encryptMD5(userId + "YOUR_TOKEN_SALT");
        else
            return "";
    }

    public static String makeTokenId() {
        // A UUID without its dashes has 32 hex characters, so the ID is 33 characters long and
        // starts with "U".
        return "U" + UUID.randomUUID().toString().replace("-", "");
    }

    public static String makeTimestamp() throws Exception {
        long timestamp = System.currentTimeMillis();
        // The same millisecond gives the same seed, so two calls within one millisecond produce
        // the same string.
        Random rd = new Random(timestamp);
        // nextInt(99999999) returns 0 to 99999998, which is never more than 8 digits.
        int oriCheckum = rd.nextInt(99999999);
        String ext = process8BitStr(oriCheckum);

        // Eight ASCII digits encode to 8 GBK bytes, so the XOR part is 16 hex characters and the
        // whole result is 24.
        return ext + encryptor.encryptXOR(ext);
    }

    public static String decryptXOR(String encryptStr) {
        String decrypted = "";
        try {
            if (encryptor != null)
                decrypted = encryptor.decryptXOR(encryptStr);
        } catch (Exception e) {
               //ignore
        }
        // Encryptor.decryptXOR returns null for empty or malformed input, and that null is passed
        // through here.
        return decrypted;
    }



    private static String process8BitStr(int oriCheckum) {
        String strTmp = String.valueOf(oriCheckum);
        // For example, 4211 has 4 digits, so 4 zeros are taken from TIMESTAMP_SOURCE, giving
        // "00004211".
        if (strTmp.length() == 8)
            return strTmp;
        else
            return TIMESTAMP_SOURCE.substring(0, 8 - strTmp.length()) + strTmp;
    }

    /**
     * One-letter codes, one for each business unit.
     */
    public static interface BU_SYMBOL {
        /**
         * 阿里云
         */
        public static final String ALIYUN = "Y";

        /**
         * 支付宝
         */
        public static final String ALIPAY = "P";

        /**
         * 淘宝
         */
        public static final String TAOBAO = "T";
        
        /**
         * B2B
         */
        public static final String B2B = "B";
    }
}
