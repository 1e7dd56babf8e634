// Stand-in for the AliUser login SDK's image memory cache (keyed by URL MD5).
package com.ali.user.mobile.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class ImageUtil {
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static synchronized Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : cache.get(key);
    }

    public static synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
