package com.milavan.cnlogin.biz.common.util.safe;

import android.util.Base64;

import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the login password with the JDK: RSA/ECB/PKCS1Padding, result in Base64.
 */
public class Rsa {

    private static final String TAG = "login.Rsa";

    /**
     * The public key of a Base64 X.509 (SubjectPublicKeyInfo) text, or null when it is none.
     */
    public static PublicKey createPublicKey(String base64Key) {
        if (base64Key == null || base64Key.isEmpty()) {
            return null;
        }
        try {
            byte[] der = Base64.decode(base64Key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            LogAdapter.e(TAG, "createPublicKey", e);
            return null;
        }
    }

    /**
     * The text encrypted with the key, in Base64; null without a key or on failure.
     */
    public static String encrypt(String plain, PublicKey key) {
        if (plain == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogAdapter.e(TAG, "encrypt", e);
            return null;
        }
    }
}
