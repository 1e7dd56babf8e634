package com.milavan.cnlogin.biz.common.util.img;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests: of a text (cache keys), and of an installed app's signing certificate.
 */
public class MD5Util {

    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The MD5 of the first signing certificate of the installed package, or null when the
     * package or its signature cannot be read.
     */
    public static String getApkPublicKeyDigest(String packageName) {
        try {
            PackageManager pm = DataProviderFactory.getDataProvider().getApplicationContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return md5(signatures[0].toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
