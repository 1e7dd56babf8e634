/*
 * Builds sized thumbnail URLs for images on two CDN hosts by appending a size and quality suffix.
 * Other URLs and ones that already carry such a suffix are returned unchanged. Also turns local
 * paths into file URIs.
 */
package com.milavan.netcom.utils.image;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.net.URL;

public class ThumbnailsUtil {

    public final static int PIC_BIG_SIZE = 400; //图片加载宽度

    public final static int PIC_SMALL_SIZE = 200; //缩略图加载宽度


    @NonNull
    public static String getCutCdnThumbURL(@NonNull String url, int width, int height, boolean xz) {
        if (isCdnImage(url)) {
            boolean isModifyBySize = false; //图片知否加载了改变尺寸的参数。
            // Second guard against an existing size suffix after the last underscore, such as
            // "_200x200.jpg".
            int lastIndex = url.lastIndexOf("_");
            if (lastIndex >= 0) {
                lastIndex = lastIndex + 1;
                String subStr = url.substring(lastIndex);
                isModifyBySize = subStr.matches("\\d+x\\d+.*(\\.jpg)?");
            }

            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (!isModifyBySize) {
                // For example, a CDN URL ending in /a.png with 200, 200 and no xz becomes one
                // ending in /a.png_200x200q90.jpg.
                builder.append("_").append(width).append("x").
                        append(height);
                if (xz) {
                    builder.append("xz");
                }
                builder.append("q90").append(".jpg");
            }
            url = builder.toString();
        }
        return url;
    }


    @NonNull
    public static String getCustomCdnThumbURL(@NonNull String url, int size) {
        return getCutCdnThumbURL(url, size, size, false);
    }


    private static boolean isCdnImage(@NonNull String url) {
        boolean isCdn = false;
        URL parseURL = null;
        try {
            // A string that is not a valid URL leaves parseURL null, and the method returns false.
            parseURL = new URL(url);
        } catch (Exception e) {
        }
        if (parseURL != null) {
            String authority = parseURL.getAuthority();
            if (!TextUtils.isEmpty(authority) && (authority.contains("taobaocdn") || authority.contains("alicdn"))) {
                int lastIndex = url.lastIndexOf("_");
                if (lastIndex >= 0) {
                    String subStr = url.substring(lastIndex + 1);
                    // A suffix such as "300x300q90.jpg" or "q75.jpg" after the last underscore
                    // marks the URL as already cut; a URL with no underscore counts as uncut.
                    boolean alreadyCut = subStr.matches("(\\d+x\\d+.*)|([qQ]\\d+\\.jpg)");
                    return !alreadyCut;
                } else {
                    return true;
                }
            }
        }
        return isCdn;
    }

    @NonNull
    public static String makeLocalUri(String url) {
        return "file://" + url;
    }
}
